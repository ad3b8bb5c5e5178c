/*
 * Lays out the customer order display: a header, a Now Ready row and an Up Next row of
 * WebFaceRenderer tiles fed from a WebFaceModel. Two timers drive it. WebFaceUpdateTask, 2 seconds
 * after creation and every 3 seconds after, takes the Vaadin session lock, rebuilds the tile lists
 * from the model, gives tiles customer pictures and drops cached pictures of customers no longer
 * listed. WebFaceDocketRefreshTask asks the model to reload its dockets every
 * DOCKET_REFRESH_INTERVAL ms. The update task listens for the UI's detach and then cancels both
 * timers.
 */
package utils.ktsmate.web.ui;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageFormat;
import au.com.ordermate.util.image.ImageHelper;

import com.vaadin.server.ClientConnector;
import com.vaadin.server.Sizeable;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;

import javax.swing.ImageIcon;

import ordermate.OrderMate;
import ordermate.database.misc.resource.ConfigSmallImageWrapper;
import ordermate.webresource.tpx.TPXDocketSummary;

import utils.ktsmate.web.WebFaceModel;
import utils.ktsmate.web.WebFaceOverseer;

class WebFaceUI extends CssLayout {

    /**
     * Style names given to new tiles; on-hold tiles use the up-next one.
     */
    private String REND_UP_NEXT = "webface";
    private String REND_NOW_READY = "webfacenowready";
    private WebFaceModel model;
    private Timer timer;
    private Timer docketRefreshTimer;
    private WebFaceUpdateTask task;
    private Layout nowReady, upNext, onHold, header;
    /**
     * Rebuilt by each update tick under the session lock; the Now Ready and Up Next rows are
     * refilled from the first two.
     */
    private List<WebFaceRenderer> facesNowReady = new ArrayList<WebFaceRenderer>();
    private List<WebFaceRenderer> facesUpNext = new ArrayList<WebFaceRenderer>();
    private List<WebFaceRenderer> facesOnHold = new ArrayList<WebFaceRenderer>();
    private ImageHelper helper;
    private StreamResource missingResource;
    /**
     * One permit; updateNewImages skips its pass instead of waiting while an earlier pass holds
     * it.
     */
    private Semaphore updateLatch = new Semaphore(1);
    private static final int MAX_DOCKET_COUNT = 10;

    WebFaceUI() {
        helper = new ImageHelper();
        OrderMate.LOG.info("Creating new WebFace");
        model = WebFaceOverseer.getInstance().getModel();
        facesNowReady = new ArrayList<WebFaceRenderer>();
        facesUpNext = new ArrayList<WebFaceRenderer>();
        facesOnHold = new ArrayList<WebFaceRenderer>();
        task = new WebFaceUpdateTask();
        // Daemon timer, so it does not by itself keep the JVM running; the docket timer is not a
        // daemon.
        timer = new Timer("Web Face UI Timer", true);
        docketRefreshTimer = new Timer("Web Face Docket Refresh Timer");
        setupComponents();
        setCSSNames();
        // First update 2 s after creation, then every 3 s.
        timer.schedule(task, 2000, 3000);
        //refresh the dockets every 30 seconds
        docketRefreshTimer.schedule(new WebFaceDocketRefreshTask(), 2000, WebFaceOverseer.DOCKET_REFRESH_INTERVAL);
    }

    private void setCSSNames() {
        addStyleName("tpxui");

        header.addStyleName("header");
        nowReady.addStyleName("nowready");
        upNext.addStyleName("upnext");
    }

    private void setupComponents() {
        setupHeader();
        setupNowReady();
        setupUpNext();
    }


    private void setupHeader() {
        header = new CssLayout();
        Label headerLabel = new Label("Next InQ");
        headerLabel.setSizeUndefined();
        headerLabel.addStyleName("header");
        header.addComponent(headerLabel);
        addComponent(header);
    }

    private void setupNowReady() {
        Label nowReadyHeader = new Label("Now Ready");
        nowReadyHeader.setSizeUndefined();
        nowReadyHeader.addStyleName("nowready");
        nowReady = new CssLayout();
        for (WebFaceRenderer face : facesNowReady) {
            nowReady.addComponent(face);
        }
        addComponent(nowReadyHeader);
        addComponent(nowReady);
    }

    private void setupUpNext() {
        Label upNextHeader = new Label("Up Next");
        upNextHeader.setSizeUndefined();
        upNextHeader.addStyleName("upnext");

        upNext = new CssLayout();
        upNext.setWidth(100, Sizeable.Unit.PERCENTAGE);
        for (WebFaceRenderer face : facesUpNext) {
            upNext.addComponent(face);
        }
        addComponent(upNextHeader);
        addComponent(upNext);
    }

    private void setupOnHold() {
        if (onHold == null) {
            onHold = new VerticalLayout();
        }
        onHold.addComponent(new Label("ON HOLD"));
        for (WebFaceRenderer face : facesOnHold) {
            onHold.addComponent(face);
        }
        addComponent(onHold);
    }


    /**
     * Matches tiles to the model's three lists first, then empties the two shown rows and adds the
     * tiles back in model order, so removed dockets vanish and new ones appear.
     */
    private void refreshFaces() {
        convertDocketsToRenderers(model.getNowReady(), REND_NOW_READY, facesNowReady);
        convertDocketsToRenderers(model.getOnHold(), REND_UP_NEXT, facesOnHold);
        convertDocketsToRenderers(model.getUpNext(), REND_UP_NEXT, facesUpNext);
        nowReady.removeAllComponents();
        upNext.removeAllComponents();
        for (WebFaceRenderer renderer : facesNowReady) {
            nowReady.addComponent(renderer);
        }
        for (WebFaceRenderer renderer : facesUpNext) {
            upNext.addComponent(renderer);
        }
    }

    private void updateNewImages() {
        // tryAcquire does not block: a pass overlapping a running one logs and returns at once.
        if (!updateLatch.tryAcquire()) { //loading
            OrderMate.LOG.info("Cannot acquire latch, in use");
            return;
        }
        try {
            List<WebFaceRenderer> allRenderers = new ArrayList<>();
            allRenderers.addAll(facesNowReady);
            allRenderers.addAll(facesUpNext);
            allRenderers.addAll(facesOnHold);


            for (WebFaceRenderer renderer : allRenderers) {
                // Tiles that already report an icon are skipped.
                if (renderer.getIcon() == null) {
                    StreamResource resource = null;
                    // With no customer id there is nothing to look up, and the tile gets the
                    // missing-customer image.
                    if (renderer.getTPXSummary().getCustomerId() != null) {
                        ConfigSmallImageWrapper toRender = model.getNewImage(renderer.getTPXSummary());
                        if (toRender != null && toRender.getImage() != null) {
                            // Corner radius is half the width, e.g. 60 for a 120-pixel picture;
                            // the rounded image is then cropped square and stored back on the
                            // wrapper.
                            Image image = helper.roundCorners(toRender.getImage(), (int) (toRender.getImageWidth() / 2));
                            toRender.setImage(helper.cropImageToOneOneAspectRatio(image));
                            resource = convertImageToStreamResource(toRender);
                        }
                    }
                    if (resource == null) { //missing
                        resource = getMissingImage();
                    }
                    // Null only when the missing-customer icon itself could not be loaded, leaving
                    // the tile as it was.
                    if (resource != null) {
                        renderer.setIcon(resource);
                    }
                }
            }
        } catch (Exception ex) {
            OrderMate.LOG.error("Cannot update renderers", ex);
        } finally {
            updateLatch.release();
        }
    }

    private StreamResource getMissingImage() {
        // Built on first need and then shared by every tile without a picture; if the icon fails
        // to load, the next call tries again.
        if (missingResource == null) {
            ImageIcon icon = IconLoader.get("/zennerex/guikit/images/missingCustomer.png");
            if (icon != null && icon.getImage() != null) {
                Image img = helper.cropImageToOneOneAspectRatio(icon.getImage());

                // Cropped square first, so a radius of half the width gives a round picture.
                img = helper.roundCorners(img, img.getWidth(null) / 2);
                missingResource = new StreamResource(convertImageToStreamSource(img, img.getWidth(null),
                        img.getHeight(null)), "MissingCustomer.png");
            }
        }
        return missingResource;
    }


    /**
     * Keeps cached images only for customer ids that appear on some tile, on-hold tiles included;
     * every other key is removed from the model.
     */
    private void removeExpiredImages() {
        List<WebFaceRenderer> allRenderers = new ArrayList<>();
        allRenderers.addAll(facesNowReady);
        allRenderers.addAll(facesUpNext);
        allRenderers.addAll(facesOnHold);

        List<Long> activeCustomerIds = new ArrayList<>();
        for (WebFaceRenderer renderer : allRenderers) {
            activeCustomerIds.add(renderer.getTPXSummary().getCustomerId());
        }

        List<Long> toRemove = new ArrayList<>();
        for (Long key : model.getImageKeys()) {
            if (!activeCustomerIds.contains(key)) {
                toRemove.add(key);
            }
        }
        model.removeImagesFor(toRemove);
    }


    private StreamResource.StreamSource convertImageToStreamSource(Image image, int width, int height) {
        // The buffer has no alpha channel, so transparent pixels of the source come out in its
        // initial black.
        BufferedImage bImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = bImg.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        // Encoded once here; each getStream call returns a new stream over the same bytes, so the
        // resource can be read repeatedly.
        final byte[] jpegBytes = helper.shrinkToByteSize(bImg, Integer.MAX_VALUE, ImageFormat.JPG);
        return new StreamResource.StreamSource() {
            @Override
            public InputStream getStream() {
                return new ByteArrayInputStream(jpegBytes);
            }
        };
    }

    private StreamResource convertImageToStreamResource(ConfigSmallImageWrapper img) {
        Image image = helper.roundCorners(img.getImage(), (int) (img.getImageWidth() / 2));
        StreamResource.StreamSource src = convertImageToStreamSource(image, (int) img.getImageWidth(),
                (int) img.getImageHeight());
        // Name is customer id, dash, current milliseconds mod 1000, e.g. 57-342.jpg, so successive
        // builds for one customer usually get different names.
        return new StreamResource(src, img.getCustomerId() + "-" + System.currentTimeMillis() % 1000 + ".jpg");
    }


    /**
     * Reuses an existing tile whose account id matches a docket, keeping its picture and the
     * summary it was built with, and builds a new tile otherwise. Tiles whose docket is gone are
     * dropped, dockets without an account id get none, and the list ends in docket order.
     */
    private void convertDocketsToRenderers(List<TPXDocketSummary> summaries, String style, List<WebFaceRenderer> rendererList) {
        List<WebFaceRenderer> current = new ArrayList<>(rendererList);
        rendererList.clear();
        for (TPXDocketSummary summary : summaries) {
            if (summary.getAccountId() != null) {
                WebFaceRenderer renderer = null;
                for (WebFaceRenderer nextCurrent : current) {
                    if (nextCurrent.getSummary().getAccountId().equals(summary.getAccountId())) {
                        renderer = nextCurrent;
                        break;
                    }
                }
                if (renderer == null) {
                    renderer = new WebFaceRenderer(style, summary);
                }
                rendererList.add(renderer);
            }
        }
    }


    class WebFaceUpdateTask extends TimerTask implements ClientConnector.DetachListener {
        /**
         * Set false on detach so a tick already queued does nothing.
         */
        boolean run = true;

        @Override
        public void run() {
            if (!run) {
                return;
            }
            Lock lock = null;
            try {
                // getUI is null once this layout is no longer attached to a UI.
                UI ui = getUI();
                if (ui != null) {

                    // Registers for detach so both timers stop when the UI goes away. Removed first,
                    // so each tick leaves one registration.
                    ui.removeDetachListener(this);
                    ui.addDetachListener(this);
                    VaadinSession sesh = ui.getSession();
                    if (sesh != null) {
                        lock = sesh.getLockInstance();
                    }
                    if (lock != null) {
                        // Timer threads run outside any request, so every tile and layout change
                        // here happens under the session lock; polling then brings it to the
                        // browser.
                        lock.lock();
                        refreshFaces();
                        updateNewImages();
                        removeExpiredImages();
                    }
                }
                else {
                    OrderMate.LOG.info("UI Disappeared");
                }
            } catch (Exception e) {
                OrderMate.LOG.error("Could not acquire lock to update Vaadin GUI.", e);
            } finally {
                if (lock != null) {
                    lock.unlock();
                }
            }
        }

        @Override
        public void detach(ClientConnector.DetachEvent event) {
            OrderMate.LOG.info("Detaching UI");
            // Stops future runs of both timers; run=false covers a tick already under way.
            timer.cancel();
            docketRefreshTimer.cancel();
            run = false;
        }
    }

    class WebFaceDocketRefreshTask extends TimerTask {
        @Override
        public void run() {
            // Skips the reload while this layout is detached; the timer keeps firing.
            if (getUI() == null) {
                OrderMate.LOG.info("Customer Order Display Refresh Via Timer not updating, no ui " + Thread.currentThread().getId());
                return;
            } else {
                OrderMate.LOG.info("Last heartbeat:" + getUI().getLastHeartbeatTimestamp());
                OrderMate.LOG.info("Customer Order Display Refresh Via Timer " + Thread.currentThread().getId());
            }

            // Reloads dockets in the model; the update task shows the new lists on its next tick.
            WebFaceOverseer.getInstance().getModel().refreshDockets();
        }


    }


}
