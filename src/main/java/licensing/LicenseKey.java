package licensing;

import java.util.Random;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Trial licence kept in a record store. Record 1 holds this install's activation code, made once
 * on the first start; record 2 holds the key once a right one was entered.
 */
public class LicenseKey {

    private RecordStore store;

    private int activationCode;

    private boolean activated;

    public LicenseKey(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                activationCode = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
                addRecord(activationCode);
            } else {
                activationCode = readRecord(1);
                activated = (store.getNumRecords() > 1) && (readRecord(2) == keyFor(activationCode));
            }
        } catch (RecordStoreException e) {
            // activated is still false
        }
    }

    private int keyFor(int code) {
        return (int) ((code * 7919L + 104729L) % 999983L);
    }

    private void addRecord(int value) throws RecordStoreException {
        byte[] data = String.valueOf(value).getBytes();
        store.addRecord(data, 0, data.length);
    }

    private int readRecord(int id) throws RecordStoreException {
        return Integer.parseInt(new String(store.getRecord(id)));
    }

    public int getActivationCode() {
        return activationCode;
    }

    /**
     * A right key is saved and counts as activated. Any other key, and -1 for an empty field,
     * changes nothing.
     */
    public void activate(int key) {
        if (key == keyFor(activationCode)) {
            try {
                addRecord(key);
                activated = true;
            } catch (RecordStoreException e) {
                // activated is set only once the key is saved
            }
        }
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * Closes the record store. The exit path calls this before notifyDestroyed.
     */
    public void clear() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
