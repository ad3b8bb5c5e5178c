/*
 * Shows the customer picture and its caption for a docket in the east area of a border-layout
 * footer; the west and centre sub-panels are added empty. setDocketToRender stores the docket and,
 * when the chain down to the customer's image is present, builds a square, rounded thumbnail for
 * the icon label and puts the image's caption centred under it. When any link in that chain is
 * missing, both labels keep whatever they showed before. getCustomerImage reads the stored image,
 * so it needs an earlier render that found one.
 */
package utils.ktsmate.gui.views;

import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.misc.resource.ConfigSmallImage;

import utils.ktsmate.docket.KTSDocket;

public class FooterPanel extends JPanel {

	private KTSDocket myDocket;
	private JPanel leftPanel;
	private JPanel centrePanel;
	private JPanel rightPanel;
	
	private JLabel imageLabel;
	private JLabel nameLabel;

	/**
	 * Last customer image rendered; setCustomerImage only ever sets it, so it keeps its value when
	 * a later docket has no image.
	 */
	private ConfigSmallImage customerImage;
	
	private static final int MAX_WIDTH = 75;
	private static final int MAX_HEIGHT = 75;

	private static final int CORNER_RADIUS = 360;

	
	
	public FooterPanel() {
		super(new BorderLayout());
		setupComponents();
		setOpaque(true);
	}
	
	private void setupComponents() {
		imageLabel = new JLabel();
		nameLabel = new JLabel();
		leftPanel = new JPanel(new BorderLayout());
		centrePanel = new JPanel(new BorderLayout());
		rightPanel = new JPanel(new BorderLayout());
	
		rightPanel.add(imageLabel, BorderLayout.NORTH);
		rightPanel.add(nameLabel, BorderLayout.SOUTH);

		add(leftPanel, BorderLayout.WEST);
		add(centrePanel, BorderLayout.CENTER);
		add(rightPanel, BorderLayout.EAST);
	}

	public void setDocketToRender(KTSDocket docket) {
		myDocket = docket;
		// A null docket is stored but nothing is redrawn, so the previous icon and caption remain.
		if(docket==null)return;
		setCustomerImage();
	}

	private void setCustomerImage(){
		// Every link must be non-null, including the sales account docket; if any one is null the
		// labels are left unchanged.
		if(myDocket.getSalesAccountDocket() !=null && myDocket.getAccount()!=null
			&& myDocket.getAccount().getCustomer()!=null && myDocket.getAccount().getCustomer().getImage()!=null){
			customerImage = myDocket.getAccount().getCustomer().getImage();
			if(customerImage!=null){
				Image toRender = resizeImage(customerImage.getImage());
				imageLabel.setIcon(new ImageIcon(toRender));
				nameLabel.setText(customerImage.getLabel());
				nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
			}
		}
	}
	
	private Image resizeImage(Image toResize){
		ImageHelper helper = new ImageHelper();
		// The picture is cropped to a square before being fitted to the equal 75 by 75 bounds, and
		// the corners are rounded last so they apply at the final size.
		Image toReturn = helper.cropImageToOneOneAspectRatio(toResize);
		toReturn = helper.fitImageTo(toReturn, MAX_WIDTH, MAX_HEIGHT);
		toReturn = helper.roundCorners(toReturn, CORNER_RADIUS);
		return toReturn;
	}
	public String getCustomerLabelText(){
		return nameLabel.getText();
	}
	
	public Icon getDisplayedImage(){
		return imageLabel.getIcon();
	}
	public Image getCustomerImage(){
		return customerImage.getImage();
	}
}
