/*
 * Keeps the per-level best scores and the recorded times in one record of a record store named by
 * Config.getCode. getInstance loads them once on first use, and updateScore and recordTime change
 * the arrays and rewrite the whole record. The store is opened for each load or save and closed
 * afterwards.
 */
package com.valroto.fly;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Config;

public final class ScoreStore {
    
    private static ScoreStore instance = null;
    
    /**
     * A value of -1 marks a locked level. Only level 0 starts open, and a successful finish sets
     * the next level from -1 to 0.
     */
    private int[] scores = {0, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Kept in descending order, with 0 meaning an empty slot.
     */
    private int[] times = new int[10];
    
    // 数据库
    private String storeName;
    private RecordStore store;

    
    public static ScoreStore getInstance() {
        
        if (instance == null) {
            
            instance = new ScoreStore();
            instance.open();
            
            try {
                
                // store empty
                if (instance.getStore().getNumRecords() == 0) {
                    instance.save();
                } else {
                    
                    // store has data
                    byte[] buf = instance.getStore().getRecord(1);
                    ByteArrayInputStream bin = new ByteArrayInputStream(buf);
                    DataInputStream din = new DataInputStream(bin);

                    for (int i = 0; i < instance.scores.length; i++) {
                        instance.scores[i] = din.readInt();
                    }
                    
                    for (int i = 0; i < instance.times.length; i++) {
                        instance.times[i] = din.readInt();
                    }

                }
                
            } catch (Exception ex) {
             
            } finally {
                // If reading fails, the fields not yet read keep their defaults, and the store is
                // closed either way.
                instance.close();
            }
            
        }
        
        return instance;
        
    }
    
    // 存储到数据库
    private void save() {
        
        open();
        
        try {
            
            // if rms is empty
            if (getStore().getNumRecords() == 0) {   
                byte[] buf = serialize();
                getStore().addRecord(buf, 0, buf.length); // 保存依此序列化 
            } else {
                
                byte[] buf = serialize();
                getStore().setRecord(1, buf, 0, buf.length); // 保存依此序列化 
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close();
        }
        
    }
    
    /**
     * Writes 20 big-endian ints, 80 bytes in all, scores before times, which is the layout
     * getInstance reads back.
     */
    private byte[] serialize() throws IOException {
        
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bo);

        for (int i = 0; i < scores.length; i++) {
            dout.writeInt(scores[i]);
        }
        
        for (int i = 0; i < times.length; i++) {
            dout.writeInt(times[i]);
        }
        
        return bo.toByteArray();
        
    }
    
    private ScoreStore() {
        
        storeName = Config.getInstance().getCode();
        store = null;

    }
    
    private void open() {
        
        // A name shorter than 2 characters throws; a store that is already open is left as it is.
        if (storeName == null || storeName.length() < 2) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
        try {
            // 如果记录未打开 则打开
            if (store != null) {
                return;
            }
            
            // 打开RMS 以便读写等
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } 
    }
    
    private void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            // Clearing the handle makes the next getStore or open call reopen the store.
            store = null;
        }
    }
    
    private RecordStore getStore() {
        if (store == null) {
            open();
        }
        return store;
    }
    
    public final void updateScore(boolean success, int level, int score) {
        // Keeps the higher of the old and new score. A success also unlocks level + 1 if that
        // level exists and is still -1, and the record is rewritten even when nothing changed.
        if (scores[level] < score) {
            scores[level] = score;
        }
        if (success) {
            if (level + 1 < scores.length) {
                if (scores[level + 1] == -1) {
                    scores[level + 1] = 0;
                }
            }
        } 
        save();
    }

    public final int[] getScores() {
        return this.scores;
    }
    
    public final boolean recordTime(int time) {
        
        // insert into the descending list, dropping the last entry
        times[times.length - 1] = 0;
        for (int i = times.length - 1; i >= 0; i--) {
            
            if (times[i] == 0 || times[i] < time) {
                if (i < times.length - 1) {
                    times[i + 1] = times[i];
                }
                times[i] = time;
            } else {
                break;
            }
            
        }
        save();
        return false;
        
    }
    
    public final int[] getTimes() {
        return this.times;
    }

}
