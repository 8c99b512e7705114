/*
 * Wraps MIDP record stores for three jobs: an index of named data records, one configuration
 * record and the stored SMS inbox. saveRecord writes data to a caller-named store and appends a
 * ListItem (record id plus key) to the shared static records Vector. saveRecords persists that
 * Vector as record 1 of GoalMap, loadRecords reads it back, and loadRecord looks a key up in it to
 * fetch the bytes. Index entries added since the last saveRecords exist only in memory. Each
 * method that opens a store calls closeRecordStore in a finally block.
 */
package unnamed;

import com.evnorio.app.gui.AppState;
import com.evnorio.app.gui.ListItem;
import com.evnorio.app.gui.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Dung de quan ly cac ban ghi luu tru
 *
 */
public final class RmsStore {
    /**
     * Index of ListItem entries: code is a record id in the store given to saveRecord, and text is
     * the key loadRecord matches. It is filled by saveRecord and loadRecords and written out by
     * saveRecords.
     */
    public static Vector records = new Vector();

    public static void saveRecord(String recName, String key, byte[] data) {
        RecordStore rs = null;
        // A null key returns before anything is written. On a later failure the exception is
        // swallowed and no index entry is added, so the new entry in records is the only sign of
        // success.
        if (key == null)
            return;
        try {
            rs = RecordStore.openRecordStore(recName, true);
            int recId = rs.addRecord(data, 0, data.length);
            ListItem item =new ListItem();
            item.code = recId;
            item.text = key;
            System.out.println("saved:" +item.text);
			records.addElement(item);
        } catch (Exception ex) {            
        }finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ex) {

            }
        }
    }
    /**
     * Adds the bytes collected in baos as a new record and returns its record id, or -1 if opening
     * or adding fails. Unlike saveRecord, it leaves records untouched.
     */
    public static int appendRecord(String recName, ByteArrayOutputStream baos) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recName,true);
            byte[] data = baos.toByteArray();
			int nextId =rs.addRecord(data, 0, data.length) ;            
			return nextId;
		} catch (Exception ex) {
			
		}finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception ex) {

			}
		}
		return -1;
	}
    public static boolean deleteStore(String recName) {
    	System.out.println("Delete recordset:");
        try {
            RecordStore.deleteRecordStore(recName);
            return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
			return false;
        }
    }
    /**
     * Removes one record by id and returns false if opening or deleting fails, for example for an
     * id with no record. Any matching entry in records stays.
     */
    public static boolean deleteRecord(String recName, int id){
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recName,true);            
            rs.deleteRecord(id);
        } catch (Exception ex) {            
            return false;
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        return true;
    }
    /**
     * Rebuilds the index from GoalMap record 1 in the layout saveRecords writes. Entries are
     * appended to records without clearing it first. Returns false when the store is empty or
     * reading fails.
     */
    public static boolean loadRecords() {
		RecordStore rs = null;
        try {
            boolean isNext = true;
            int recId;
            rs = RecordStore.openRecordStore("GoalMap", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);

			int count = re.numRecords();            
            if (count < 1)
                return false;
            recId = re.nextRecordId();
            while (isNext) { // Doc danh sach ban ghi tu ban ghi dau tien
                if (recId != -1) {
                    // The index is read from record 1; recId only tells whether the enumeration
                    // held any record.
                    byte[] register = rs.getRecord(1);
                    short index;
                    ByteArrayInputStream bis = new ByteArrayInputStream(register);
                    DataInputStream dis = new DataInputStream(bis);

                    // The count is a signed short: a count of 2 reads two pairs of int id and UTF
                    // key, and a negative count adds nothing.
                    index = dis.readShort();
                    for (int i = 0; i < index; i++) {                              
                        ListItem item =new ListItem();
                        item.code = dis.readInt();
                        item.text = dis.readUTF();
                        records.addElement(item);
                    }
                    System.gc();
                    isNext = false;
                } else {
                    return false;
                }
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
            	ex.printStackTrace();
            } catch (RecordStoreException ex) {
            	ex.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Overwrites GoalMap record 1 with the whole records Vector.
     */
    public static void saveRecords() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("GoalMap", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            int nextId = re.numRecords();
            // setRecord(1, ...) below needs record 1 to exist. An empty store therefore first gets
            // a one-byte placeholder, which is record 1 when it is the first record ever added to
            // that store.
            if (nextId == 0) { // Chua co ban ghi
                byte[] dummy = new byte[1];
                dummy[0] = (byte) 0;
                rs.addRecord(dummy, 0, dummy.length);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The layout must match loadRecords: a short count, then an int id and a UTF key per
            // entry. writeShort keeps only the low 16 bits of the size.
            dos.writeShort(records.size());
			for(int i=0; i< records.size(); i++){ 
                ListItem item = (ListItem) records.elementAt(i);
                dos.writeInt(item.code);
                dos.writeUTF(item.text);
            }		
            dos.flush();
            dos.close();
            
            byte[] output = baos.toByteArray();            
            rs.setRecord(1, output, 0, output.length);
            re.nextRecordId();
            System.out.println("save BufferMneus success size:" +records.size());
            baos.close();
        } catch (Exception ex) {
        	ex.printStackTrace();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    

    /**
     * Fetches by record id, from store recName, the bytes of the first index entry whose key
     * equals key, or returns null when no entry matches. Store errors propagate as
     * RecordStoreException.
     */
    public static byte[] loadRecord(String recName, String key) throws RecordStoreException {
        RecordStore rs = null;
        for (int i = 0; i < records.size(); i++) {
            ListItem item = (ListItem) records.elementAt(i);
            if (item.text.equals(key)) {
                rs = RecordStore.openRecordStore(recName, true);
                byte[] result;
                try {
                    result = rs.getRecord(item.code);
                } finally {
                    rs.closeRecordStore();
                }
                System.gc();
                return result;
            }
        }
        return null;
    }

    /**
     * Writes the config fields in a fixed order that loadConfig reads back: short menuId, short
     * languageOption, then UTF buildStamp, updateUrl and hintText.
     */
    public static void saveConfig() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("GoalConfig", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            int nextId = re.numRecords();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeShort(AppState.menuId);
            dos.writeShort(AppState.languageOption);           
            dos.writeUTF(Resources.buildStamp);
			dos.writeUTF(AppState.updateUrl);
			dos.writeUTF(AppState.hintText);
            System.out.println("save activatedCode:" +AppState.hintText);
            dos.flush();
            dos.close();
           
            byte[] buffer = baos.toByteArray();
			baos.close();
            // The first save adds the record; later saves overwrite record 1 in place.
            if (nextId < 1) // save              
                rs.addRecord(buffer, 0, buffer.length);
            else // update
                rs.setRecord(1, buffer, 0, buffer.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
			try {
				rs.closeRecordStore();
			} catch (Exception ex) {

			}
		}
    }
    /**
     * An empty store leaves every field unchanged. A read error partway through leaves the fields
     * read so far already assigned.
     */
    public static void loadConfig() {
		RecordStore rs = null;
        try {
			rs = RecordStore.openRecordStore("GoalConfig", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
			int count = re.numRecords();
            if (count < 1){
                System.out.println("khong luu gi trong config rms");
                return;
            }
                
            byte[] data = rs.getRecord(1);
            DataInputStream dis = new DataInputStream(new
					ByteArrayInputStream(data));
			AppState.menuId = dis.readShort();
			AppState.languageOption = dis.readShort();
			Resources.buildStamp = dis.readUTF();
			AppState.updateUrl = dis.readUTF();
			AppState.hintText = dis.readUTF();
            System.out.println("loadedActivated code:" +AppState.hintText);            
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
			try {
            	if(rs != null)
				   rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}
    }
    /**
     * Adds each GoalInbox record as an SmsRecord under child 0 of AppState.itemList. A record
     * holds three UTF strings in the order SmsHandler.run writes them: sender, body, and date as
     * day-month.
     */
    public static void loadInbox() {
		RecordStore rs = null;
        try {
			rs = RecordStore.openRecordStore("GoalInbox", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
			int count = re.numRecords();
            System.out.println("number of sms in rms:" +count);
            if (count < 1){
                return;
            }
            // i walks candidate record ids upward and inc counts the records actually read. The
            // loop stops once count records are found, even if ids in between have no record.
            int i=0, inc=0;
            while(inc < count){            
                byte[] data;
                try {
                    // i has already advanced when getRecord throws, so the next pass tries the
                    // following id.
                    data = rs.getRecord(i++);
                } catch (Exception ex) {
                    // skip ids that have no record
                    continue;
                }
                DataInputStream dis = new DataInputStream(new
                        ByteArrayInputStream(data));
                SmsRecord sms = new SmsRecord();
                sms.setSender(dis.readUTF());
                sms.setBody(dis.readUTF());
                sms.setDate(dis.readUTF());
                // Because i was post-incremented, i-1 is the id just read, which matches the id
                // appendRecord returned when the message was stored.
                sms.setId(i-1);
                ((TreeNode) AppState.itemList.getChild(0)).addChild(sms);
                inc++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
			try {
				if(rs != null)
				   rs.closeRecordStore();
			} catch (Exception ex) {
                ex.printStackTrace();
			}
		}
    }

}
