/*
 * Saves and loads dockets, and per-state lists of docket ids, as files under one directory. Each
 * docket goes to "<id>.dkt", written with the PropertiedObjectIO serializer, or with Java object
 * serialization when the "KTS Dockets Legacy" experimental feature is on. That feature is read
 * when the instance is built. Each state's list is a ".lst" file holding a count and docket ids;
 * loading it reads each listed docket file and adds the results to a KTSListController. One shared
 * instance is kept, created by the first getInstance call.
 */
package utils.ktsmate;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.serialization.IdentifierGenerator;
import au.com.ordermate.serialization.PersistentObjectReferenceStrategy;
import au.com.ordermate.serialization.PosDBIdentifierGenerator;
import au.com.ordermate.serialization.PropertiedObjectIO;

import ca.odell.glazedlists.EventList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ordermate.OrderMate;
import ordermate.database.PersistentObjectResolver;
import ordermate.database.config.ExperimentalFeature;
import ordermate.database.hardware.physical.kts.KTSDocketState;

import utils.ktsmate.docket.KTSDocket;
import utils.ktsmate.docket.KTSListController;

import zennerex.guikit.dialogs.Dialogs;

public class KTSMateIO {

    private final static String DOCKET_SUFFIX = ".dkt";
    private final static String LIST_SUFFIX = ".lst";
    /**
     * Directory prefix with a trailing separator; file names are appended straight onto it.
     */
    private final String mainDir;
    /**
     * Serializer used by the non-legacy save and load paths.
     */
    private final PropertiedObjectIO<KTSDocket> io;
    private static KTSMateIO instance = null;
    private final String ktsLegacyExpFeature = "KTS Dockets Legacy";
    /**
     * Static but set by the constructor, so it reflects the feature as read when the shared
     * instance was built.
     */
    private static boolean legacyLoad = false;

    private KTSMateIO(String directory) {
        mainDir = directory;
        File dir = new File(mainDir);
        // Creates the directory and any missing parents so that later file creation has somewhere
        // to go.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        ExperimentalFeature feature = ExperimentalFeature.find(ktsLegacyExpFeature);
        // A missing feature, or one without a true value, selects the non-legacy format.
        legacyLoad = (feature != null && feature.getBooleanValue(false));

        // The anonymous subclass supplies a PosDBIdentifierGenerator as the identifier generator
        // for this serializer.
        io = new PropertiedObjectIO<KTSDocket>() {

            protected IdentifierGenerator createIdentifierGenerator() {
                return new PosDBIdentifierGenerator();
            }
        };
        io.setObjResolver(new PersistentObjectResolver());

        // The reference strategy is built from io itself, so it can only be set once io exists.
        io.setReferenceStrategy(new PersistentObjectReferenceStrategy(io));
    }

    /**
     * Returns the shared instance; the directory argument only takes effect on the first call.
     */
    public static KTSMateIO getInstance(String directory) {

        if (instance == null) {
            instance = new KTSMateIO(directory);
        }

        return instance;
    }

    /**
     * Writes one docket to "<id>.dkt", replacing any earlier content; in legacy mode it hands off
     * to saveDocketLegacy.
     */
    public void saveDocket(KTSDocket docket) {
        if (legacyLoad) {
            saveDocketLegacy(docket);
            return;
        }

        KTSDocket clone;
        //Synchronised to block modification to the docket while we're writing it out.
        synchronized (docket) {
            // The clone is written out and supplies the id used for the file name.
            clone = new KTSDocket(docket);
        }
        // With id 42 and mainDir "C:/temp/ktsmate/", the file is "C:/temp/ktsmate/42.dkt".
        StringBuilder sb = new StringBuilder(mainDir).append(clone.getId()).append(DOCKET_SUFFIX);

        File toWrite = new File(sb.toString());

        // If the file cannot be created, canWrite below is false and the docket is not written;
        // only the warning records this.
        if (!toWrite.exists()) {
            try {
                toWrite.createNewFile();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("Unable to create file for KTSDocket :" + toWrite.toString(), ex);
            }
        }

        if (toWrite.canWrite()) {
            try (FileOutputStream output = new FileOutputStream(toWrite)) {
                io.writeOut(clone, output);
                output.flush();
                output.close();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("IO Problem writing the KTSDocket to the disk.", ex);
            }
        }
    }

    /**
     * Returns null when the file is missing or unreadable, when reading throws anything, or when
     * the docket read has no account. Callers therefore only get dockets that carry an account.
     */
    public KTSDocket loadDocket(int id) {
        if (legacyLoad) {
            return loadDocketLegacy(id);
        }

        KTSDocket readDocket = null;
        StringBuilder sb = new StringBuilder(mainDir).append(id).append(DOCKET_SUFFIX);

        File toRead = new File(sb.toString());

        FileInputStream fin = null;
        if (toRead.canRead()) {
            try {
                fin = new FileInputStream(toRead);
                readDocket = io.readIn(fin);
                if (readDocket.getAccount() == null) {
                    readDocket = null;
                }
            } catch (Exception ex) { 
                readDocket = null;
                OrderMateLog.LOG.warn("IO Problem while reading in the KTSDocket.", ex);
            } finally {
                try {
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException ex) {
                    OrderMateLog.LOG.warn("Simply couldn't close off KTSDocket file when reading.", ex);
                }
            }
        }
        return readDocket;
    }

    @Deprecated
    public void saveDocketLegacy(KTSDocket docket) {

        KTSDocket clone;
        //Synchronised to block modification to the docket while we're writing it out.
        synchronized (docket) {
            clone = new KTSDocket(docket);
        }
        StringBuilder sb = new StringBuilder(mainDir).append(clone.getId()).append(DOCKET_SUFFIX);

        File toWrite = new File(sb.toString());

        if (!toWrite.exists()) {
            try {
                toWrite.createNewFile();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("Unable to create file for KTSDocket :" + toWrite.toString(), ex);
            }
        }

        if (toWrite.canWrite()) {
            // false opens the file to overwrite it rather than append to it.
            try (FileOutputStream fout = new FileOutputStream(toWrite, false)) {
                ObjectOutputStream out = new ObjectOutputStream(fout);
                out.writeObject(clone);
                out.flush();
                out.close();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("IO Problem writing the KTSDocket to the disk.", ex);
            }
        }
    }

    @Deprecated
    KTSDocket loadDocketLegacy(int id) {

        KTSDocket readDocket = null;
        StringBuilder sb = new StringBuilder(mainDir).append(id).append(DOCKET_SUFFIX);

        File toRead = new File(sb.toString());
        ObjectInputStream in = null;

        if (toRead.canRead()) {
            try (FileInputStream fin = new FileInputStream(toRead)) {
                in = new ObjectInputStream(fin);
                readDocket = (KTSDocket) in.readObject();
            } catch (IOException ex) {
                readDocket = null;
                OrderMateLog.LOG.warn("IO Problem while reading in the KTSDocket.", ex);
            } catch (ClassNotFoundException ex) {
                readDocket = null;
                OrderMateLog.LOG.warn("Class Not Found while reading in the KTSDocket.", ex);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    OrderMateLog.LOG.warn("Simply couldn't close off KTSDocket file when reading.", ex);
                }
            }
        }
        return readDocket;
    }

    /**
     * Writes the dockets of one state to "<state>.lst": an int count followed by one int id per
     * docket, in list order. DataOutputStream writes the ints big-endian. A list holding dockets 7
     * and 9 is stored as the three ints 2, 7, 9.
     */
    public void saveList(KTSListController listController, KTSDocketState state) {
        StringBuilder sb = new StringBuilder(mainDir).append(state.toString()).append(LIST_SUFFIX);

        File toWrite = new File(sb.toString());

        if (!toWrite.exists()) {
            try {
                toWrite.createNewFile();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("Unable to create file for KTSDocketList Meta-data :" + toWrite.toString(), ex);
            }
        }

        if (toWrite.canWrite()) {
            EventList<KTSDocket> docketList = null;
            try (FileOutputStream fout = new FileOutputStream(toWrite, false)) {
                DataOutputStream out = new DataOutputStream(fout);

                //Get a writeLock on the list it self
                docketList = listController.getDocketList(state);
                // The write lock keeps the list from changing between reading its size and writing
                // the ids, so the count matches the ids that follow.
                docketList.getReadWriteLock().writeLock().lock();
                out.writeInt(docketList.size());
                for (KTSDocket nextDocket : docketList) {
                    out.writeInt(nextDocket.getId());
                }

                out.flush();
                out.close();
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("IO Problem writing the KTSDocketList meta-info.", ex);
            } finally {
                // Releasing in finally frees the list even when writing fails partway.
                if (docketList != null) {
                    docketList.getReadWriteLock().writeLock().unlock();
                }
            }
        }
    }

    /**
     * Reads "<state>.lst" and adds each docket it names to the controller; a missing or unreadable
     * list file adds nothing.
     */
    public void loadListForState(KTSListController listController, KTSDocketState state) {
        // append(state) uses the state's toString, which matches the name saveList writes.
        StringBuilder sb = new StringBuilder(mainDir).append(state).append(LIST_SUFFIX);

        File toRead = new File(sb.toString());
        DataInputStream in = null;

        int[] docketIds = null;
        List<KTSDocket> dockets = null;
        if (toRead.canRead()) {
            try {
                in = new DataInputStream(new FileInputStream(toRead));
                int size = in.readInt();
                docketIds = new int[size];
                for (int i = 0; i < size; i++) {
                    docketIds[i] = in.readInt();
                }
            } catch (IOException ex) {
                OrderMateLog.LOG.warn("IO Problem reading the KTSDocketList meta-info.", ex);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    OrderMateLog.LOG.warn("Couldn't close off KTSDocketList meta-data.", ex);
                }
            }
        }

        // All dockets are loaded before any is added, so the error dialog appears before the
        // controller sees them. Dockets that load as null are skipped without any dialog: ids 7
        // and 9 with 9.dkt missing add only docket 7.
        if (docketIds != null) {
            dockets = new ArrayList<KTSDocket>(docketIds.length);

            // Keyed by exception message, so failures that share a message appear only once in the
            // dialog.
            Map<String, Exception> exceptionMap = new HashMap<String, Exception>();
            for (int nextId : docketIds) {
                try {
                    KTSDocket docket = loadDocket(nextId);
                    if (docket != null) {
                        dockets.add(docket);
                    }
                } catch (Exception ex) {
                    OrderMate.LOG.error("Exception loading docket from file for :" + state, ex);
                    exceptionMap.put(ex.getMessage(), ex);
                }
            }

            if (!exceptionMap.isEmpty()) {
                // The dialog is shown directly on the calling thread.
                Dialogs.displayOkDialog(formatExceptionMessage(exceptionMap, state.name()),
                        "Error loading dockets");
            }

            for (KTSDocket nextDocket : dockets) {
                listController.addDocket(nextDocket);
            }
        }
    }

    /**
     * Builds an HTML bulleted list of the distinct messages, in HashMap key order. For messages
     * "a" and "b" and state OPEN, the result is a header naming OPEN, two list items and a closing
     * line. An empty map gives "".
     */
    protected String formatExceptionMessage(Map<String, Exception> exceptionMap, String stateName) {
        if (!exceptionMap.isEmpty()) {
            String msg = "<HTML>There were errors loading the dockets for " + stateName + ":<UL>";
            for (String exMsg : exceptionMap.keySet()) {
                msg += "<LI>" + exMsg + "</LI>";
            }
            msg += "</UL>Contact OrderMate Support.";
            return msg;
        } else {
            return "";
        }
    }

    /**
     * Removes only the docket's .dkt file and leaves the list files untouched. A missing file is a
     * no-op, and a failed delete is logged rather than thrown.
     */
    public void deleteDocket(KTSDocket docket) {
        StringBuilder sb = new StringBuilder(mainDir).append(docket.getId()).append(DOCKET_SUFFIX);
        File toDelete = new File(sb.toString());

        if (toDelete.exists()) {
            boolean deletedOK = toDelete.delete();
            if (!deletedOK) {
                OrderMateLog.LOG.warn("Couldn't delete docket file:" + toDelete);
            } else {
                OrderMateLog.LOG.info("Successfully removed docket file:" + toDelete);
            }
        }
    }

    /**
     * The directory passed to the first getInstance call, with its trailing separator.
     */
    public String getMainDir() {
        return mainDir;
    }
}
