/*
 * Boots the docket terminal and then serves as a static registry for its shared objects. main sets
 * up logging, the theme and the AWT app context, then queues the startup tasks into one
 * CompositeTask. It shows a splash screen bound to that task's signals and runs it until done,
 * letting the user skip failed non-fatal tasks. After startup, other code reaches the printer, IO,
 * list controller and frame through lazy static getters. The printer for this machine's user is
 * resolved first, its user name picks the docket directory, and that directory builds the
 * KTSMateIO and list controller together.
 */
package utils.ktsmate;

import au.com.ordermate.OMLogUtil;
import au.com.ordermate.OrderMateLog;
import au.com.ordermate.guicore.progress.VersionSplashWindow;
import au.com.ordermate.guicore.task.BasicTask;
import au.com.ordermate.guicore.task.CompositeTask;
import au.com.ordermate.guicore.task.ProgressLogger;
import au.com.ordermate.persistence.PersistenceClientSetupTask;
import au.com.ordermate.util.IPAddressUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.kts.KTSDocketPrinter;
import ordermate.database.hardware.physical.kts.KTSDocketPrinterQueries;
import ordermate.database.hardware.physical.kts.KTSProperty;
import ordermate.database.hardware.physical.kts.KTSPropertyType;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.serverconnection.PropertiesServerCheckTask;
import ordermate.signals.StandardSignal;
import ordermate.startup.ConfigurationTask;
import ordermate.startup.DeadlockLog;
import ordermate.startup.InitExecuteTaskLocalService;
import ordermate.startup.InitRebootTerminalServiceTask;
import ordermate.startup.JavaVersionCheckSetupTask;
import ordermate.startup.ManagerStartupTask;
import ordermate.startup.MemoryLog;
import ordermate.startup.OrderMateSetupException;
import ordermate.startup.ServerConnectionSetupTask;
import ordermate.startup.TimeClientSetupTask;
import ordermate.startup.UniqueTask;
import ordermate.startup.runtime.JavaRuntimeCheckTask;

import org.jfree.util.Log;

import sun.awt.AppContext;

import utils.ktsmate.docket.DefaultKTSListController;
import utils.ktsmate.gui.KTSCommandDespatch;
import utils.ktsmate.gui.KTSConnectionScreen;
import utils.ktsmate.gui.KTSFrame;
import utils.ktsmate.gui.KTSUIHelper;
import utils.ktsmate.schedule.KTSScheduleAndCleanTask;
import utils.ktsmate.startup.CreateDocketDataProcessorTask;
import utils.ktsmate.startup.CreateMilestonesTask;
import utils.ktsmate.startup.EnsurePrinterAvailableTask;
import utils.ktsmate.startup.KTSConfigureRMITask;
import utils.ktsmate.startup.KTSInputAdapterTask;
import utils.ktsmate.startup.KTSJettyTask;
import utils.ktsmate.startup.KTSPrinterPortRangeRMIStartupTask;
import utils.ktsmate.startup.KTSRMIPortUpdateTask;
import utils.ktsmate.startup.KTSWebDependenciesTask;
import utils.ktsmate.startup.MakeKTSFrameTask;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.startup.LaFSetupTask;

public class KTSMate {

    public final static String PRODUCT_NAME = "TouchPrep XPress";
    public static final String TERMINAL_NAME = "KTS_PRINTER";
    /**
     * Root folder for docket files; getIOPath adds the bound printer's user name, with spaces
     * removed, as a subfolder.
     */
    public static final String DOCKET_LOCATION = "C:/temp/ktsmate/";
    /**
     * Cached objects filled lazily: printer by getLocalPrinter, io and listController together by
     * getIOPath, and frame and commandDespatch by getFrame.
     */
    private static DefaultKTSListController listController;
    private static KTSMateIO io;
    private static KTSDocketPrinter printer;
    private static KTSFrame frame;
    private static KTSCommandDespatch commandDespatch;
    /**
     * Login name of the process owner, read once in main and used in the log identifier and the
     * unique-instance task.
     */
    private static String user;
    private static final long MEMORY_CHECK_DELAY = 120000;
    /**
     * Captured in main and passed to StandardSignal so that signals use the same AWT app context
     * as the rest of the program.
     */
    private static AppContext appContext;

    public static void main(String[] args) {
        user = System.getProperty("user.name");
        // For user "kitchen1" the identifier is PRODUCT_NAME followed by "-kitchen1". It names the
        // root log, the memory and deadlock logs and the unique-instance task.
        String identifier = PRODUCT_NAME + "-" + user;
        OMLogUtil.createRootLoggerWithParentDirectory("KTSMate", identifier);
        OrderMate.LOG.info("Starting " + PRODUCT_NAME + " " + OrderMate.VERSION);
        OrderMateThemeI.Helper.setTheme(new OrderMateTheme());
        appContext = AppContext.getAppContext();
        StandardSignal.setAppContext(appContext);
        final CompositeTask startup = new CompositeTask("Starting " + PRODUCT_NAME);
        final ManagerStartupTask managerTask = new ManagerStartupTask("TouchPrep XPress Terminal");
        final ConfigurationTask config = new ConfigurationTask("KTSMateConfig.ini");

        startup.addTask(config);
        startup.addTask(new KTSConfigureRMITask());
        startup.addTask(new JavaVersionCheckSetupTask());
        startup.addTask(new MemoryLog(identifier, MEMORY_CHECK_DELAY));
        startup.addTask(new DeadlockLog(identifier));
        startup.addTask(new LaFSetupTask());
        startup.addTask(new ServerConnectionSetupTask(KTSConnectionScreen.class, null, true));
        startup.addTask(new EnsurePrinterAvailableTask());
        startup.addTask(new KTSPrinterPortRangeRMIStartupTask().setUniqueTask(
                new UniqueTask(identifier, user, OrderMate.KTSMATE_RMI_PORTS)));
        startup.addTask(new PersistenceClientSetupTask(false, 0));
        startup.addTask(managerTask);
        startup.addTask(new PropertiesServerCheckTask());
        startup.addTask(new KTSRMIPortUpdateTask());
        startup.addTask(new StartupKTSPrinterTask());
        startup.addTask(new JavaRuntimeCheckTask(PRODUCT_NAME));
        startup.addTask(new CreateMilestonesTask());
        startup.addTask(new CreateDocketDataProcessorTask());
        startup.addTask(new TimeClientSetupTask());
        startup.addTask(new KTSWebDependenciesTask());
        startup.addTask(new KTSJettyTask());
        startup.addTask(new KTSInputAdapterTask());
        startup.addTask(new MakeKTSFrameTask());
        startup.addTask(new InitRebootTerminalServiceTask());
        startup.addTask(new InitExecuteTaskLocalService());
        // Wrapping KTSScheduleAndCleanTask in a BasicTask makes scheduling the cleaner one named
        // step of the startup sequence.
        startup.addTask(new BasicTask("Scheduling Docket Cleaner", 0, new KTSScheduleAndCleanTask()));
        // Each task start is also sent to ProgressLogger.logProgress, which is connected by method
        // name.
        startup.taskStarted.connect(new ProgressLogger(), "logProgress");
        // Built only after every task has been added, because the splash sizes its progress from
        // getTotalSubTasks(). A splash failure goes to handleStartupError.
        VersionSplashWindow splash = null;
        try {
            splash = createSplashWindow(startup);
            // After a non-fatal failure the user chose to skip, the next pass runs the composite
            // again with the failed task removed.
            while (!startup.hasRun()) {
                try {
                    startup.runLocal();
                } catch (OrderMateSetupException omEx) {
                    // Fatal errors, and a "No" answer, exit the process inside this call, so
                    // returning here means carry on.
                    handleOrderMateStartupError(omEx);
                    //If we're here the user decided to continue startup in spite of the error
                    startup.removeTask(omEx.getFailedTask());
                }

            }
        } catch (Exception ex) {
            // Any other exception ends startup. This includes a splash failure and the
            // RuntimeException the error handler throws when it cannot show its dialog; the
            // handler shows a message and then exits.
            handleStartupError(ex);
        }
        // The splash stays null if createSplashWindow threw.
        if (splash != null) {
            splash.dispose();  //Finished with the splash screen
        }
    }
    
    private static VersionSplashWindow createSplashWindow(final CompositeTask startup) {
        // invokeAndWait builds the window on the EDT, so the window is handed back through an
        // AtomicReference that this thread reads after the call returns.
        final AtomicReference<VersionSplashWindow> splashRef = new AtomicReference<VersionSplashWindow>();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    VersionSplashWindow theSplashFrame = new VersionSplashWindow(startup.getTotalSubTasks() + 1, OrderMate.VERSION,
                            PRODUCT_NAME);

                    // Signals are connected by method name: progress drives the bar, and both
                    // status messages and task starts update the text.
                    startup.progress.connect(theSplashFrame, "setProgress");
                    startup.statusMessage.connect(theSplashFrame, "setMessage");
                    startup.taskStarted.connect(theSplashFrame, "setMessage");
                    splashRef.set(theSplashFrame);
                    theSplashFrame.startSplashScreen();
                }

            });
        } catch (Exception ex) {
            // Any failure to show the splash, including interruption of invokeAndWait, becomes an
            // unchecked OrderMateSetupException with two user hints, which main's outer catch
            // handles.
            throw new OrderMateSetupException(startup, "Error displaying splash screen", new String[]{"Tap outside of the splash screen", "Call OrderMate Technical Support"}, false);
        }
        return splashRef.get();
    }

    /**
     * Lazy: the first call builds both the IO and the list controller through getIOPath.
     */
    public static final DefaultKTSListController getListController() {
        if (listController == null) {
            getIOPath();
        }
        return listController;
    }

    /**
     * Applies the "Show" settings for transferring and deleting dockets to the list controller. It
     * does nothing until the controller exists, and a missing property leaves that policy
     * unchanged.
     */
    public static void setPolicy() {
        if (listController == null) {
            return;
        }
        KTSProperty transfersPolicy = KTSUIHelper.getInstance().
                getPropertyFor("Transfer Docket",
                KTSPropertyType.Show);
        KTSProperty deletionsPolicy = KTSUIHelper.getInstance().
                getPropertyFor("Delete Docket", 
                KTSPropertyType.Show);

        if (transfersPolicy != null) {
            listController.setTransfersPolicy(DefaultKTSListController.DocketPolicy.
                    safeValue( transfersPolicy.getValue() ));
        }

        if (deletionsPolicy != null) {
            listController.setDeletionsPolicy(DefaultKTSListController.DocketPolicy.
                    safeValue(deletionsPolicy.getValue()));
        }
    }

    /**
     * Same lazy path as getListController; whichever of the two is called first builds both.
     */
    public static final KTSMateIO getIO() {
        if (io == null) {
            getIOPath();
        }

        return io;
    }

    /**
     * Among the printers for this host's addresses, a printer whose user name equals the login
     * name, ignoring case, is chosen, and if several match the last one is kept. Otherwise a lone
     * printer with no user is taken: one unbound printer is used, but two unbound printers give
     * null.
     */
    public static final KTSDocketPrinter getLocalPrinter() {
        // Once set, the printer is reused without a new query; refreshPrinter clears it to force a
        // fresh lookup.
        if (printer == null) {
            String userName = System.getProperty("user.name");
            List<KTSDocketPrinter> localPrinters = getLocalPrinters();
            for (KTSDocketPrinter prt : localPrinters) {
                if (userName.equalsIgnoreCase(prt.getUserName())) {
                    printer = prt;
                }
            }
            // Case printer specified without user association.
            // Only valid case of unbound printer is a single value.
            if (printer == null && localPrinters.size() == 1) {
                KTSDocketPrinter firstPrinter = localPrinters.get(0);
                if (firstPrinter.getUserName() == null || firstPrinter.getUserName().isEmpty()) {
                    printer = firstPrinter;
                }
            }
        }

        return printer;
    }

    public static List<KTSDocketPrinter> getLocalPrinters() {
        // Printers are matched against this host's local IP addresses, so the result depends on
        // the machine's network interfaces.
        return KTSDocketPrinterQueries.getKTSPrintersForAddress(IPAddressUtils.getLocalAddresses(), true);
    }

    /**
     * The directory depends on the printer, so the printer is resolved first. User "Hot Line"
     * gives "C:/temp/ktsmate/HotLine/", and no printer or a blank user gives "C:/temp/ktsmate/".
     * The trailing slash is needed because KTSMateIO appends file names directly.
     */
    private static void getIOPath() {
        // Resolving the printer here also fills the printer cache when getIO or getListController
        // is the first call.
        if (printer == null) {
            getLocalPrinter();
        }
        StringBuilder sb = new StringBuilder(DOCKET_LOCATION);
        if (printer != null && printer.getUserName() != null && !printer.getUserName().isEmpty()) {
            String userName = printer.getUserName().replace(" ", "");
            sb.append(userName).append("/");
        }
        OrderMate.LOG.info("DOCKET_LOCATION:" + sb.toString());
        // KTSMateIO keeps the instance made by its first getInstance call, so the directory chosen
        // on that call is the one in use.
        io = KTSMateIO.getInstance(sb.toString());

        // The list controller is built from the same io, which is why this method always sets both
        // fields together.
        listController = DefaultKTSListController.getInstance(io);
    }
    
    /**
     * The UI helper is reloaded before setPolicy because setPolicy reads its properties from that
     * helper.
     */
    public static final void refreshPrinter() {
        printer = null;
        getLocalPrinter();
        KTSUIHelper.reinitialise();
        setPolicy();
    }

    /**
     * This allows a special log or severe exceptions, or a dialog allowing the
     * user to continue, or not, on non-fatal exceptions
     */
    private static final void handleOrderMateStartupError(final OrderMateSetupException ex) {
        try {
            // A fatal error shows an OK dialog and exits with -1 from inside the EDT task, so
            // invokeAndWait never returns normally.
            if (ex.isFatal()) {
                OrderMate.LOG.error("Fatal ordermate error in startup", ex);
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        Dialogs.displayOkDialog(ex.getHTMLMessage(), "Startup Error");

                        //Must exit program here
                        System.exit(-1);
                    }
                });
            } else {
                // For a non-fatal error the user chooses: "No" exits with -1, and "Yes" returns so
                // that main removes the failed task.
                OrderMateLog.LOG.warn("Non-fatal error starting up, will continue", ex);
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        if (!Dialogs.displayChoiceDialog(ex.getHTMLMessage(), "Continue startup?", "Yes", "No", true)) {
                            OrderMate.LOG.warn("User chose not to continue startup");
                            System.exit(-1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // If showing the dialog fails, for example when invokeAndWait is interrupted, the
            // original setup exception is wrapped and rethrown. main's outer catch then handles it
            // as a general startup error.
            Log.error("Error handling exception, rethrowing original", e);
            throw new RuntimeException("Fatal runtime error when handling exception", ex);
        }
    }

    private static final void handleStartupError(final Exception ex) {
        OrderMateLog.LOG.error("Error starting up KTS:", ex);
        // invokeLater does not wait, so main goes on to dispose the splash while the message is
        // queued; the process exits with 0 once the dialog is closed.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JOptionPane.showMessageDialog(null, "An error has occurred during " + "startup of KTSMate.\n" + ex);
                System.exit(0);
            }
        });
    }

    /**
     * Synchronized so that only one frame is built. The despatcher is created together with the
     * frame, so getKtsCommand returns null until getFrame has first run.
     */
    public static synchronized KTSFrame getFrame() {
        if (frame == null) {
            commandDespatch = new KTSCommandDespatch();
            if (!SwingUtilities.isEventDispatchThread()) {
                throw new IllegalStateException("Must be called from EDT");
            }
            frame = new KTSFrame();
        }
        return frame;
    }

    /**
     * Null until getFrame has been called.
     */
    public static KTSCommandDespatch getKtsCommand() {
        return commandDespatch;
    }

    public static AppContext getAppContext() {
        return appContext;
    }

    protected static void setAppContext(AppContext context) {
        appContext = context;
    }
}
