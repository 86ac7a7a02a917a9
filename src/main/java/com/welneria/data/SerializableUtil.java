/*
 * Turns objects into byte arrays and back with Java object serialization, for the BLOB columns of
 * the message tables. serialize takes any Serializable object, and the two readers cast the
 * decoded object to Msg or to PushMsg. I/O and class-lookup failures return null instead of
 * throwing, so callers must expect null from any of the three methods.
 */
package com.welneria.data;

import com.welneria.bean.Msg;
import com.welneria.data.push.PushMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil {
	
	public static byte[] serialize(Object object)  {
		try {  
            ByteArrayOutputStream mem_out = new ByteArrayOutputStream();  
            ObjectOutputStream out = new ObjectOutputStream(mem_out);  
            out.writeObject(object);  
            // Closing the object stream before toByteArray flushes its internal buffer into
            // mem_out, so the returned bytes hold the whole object.
            out.close();  
            mem_out.close();  
            return mem_out.toByteArray();  
        } catch(IOException e) {  
            return null;  
        }  
	}
	
	public static Msg deserialize(byte[] bytes) {  
        try {  
            ByteArrayInputStream mem_in =  
                new ByteArrayInputStream(bytes);  
            ObjectInputStream in = new ObjectInputStream(mem_in);  
            // The bytes must hold a serialized Msg, because any other type makes this cast throw
            // ClassCastException, which is not caught.
            Msg object = (Msg) in.readObject();  
            in.close();  
            mem_in.close();  
            return object;  
        } catch(ClassNotFoundException e) {  
            return null;  
        } catch(IOException e) {   
            return null;  
        }  
    }  
	
	public static PushMsg deserializePushMsg(byte[] bytes) {  
        try {  
            ByteArrayInputStream mem_in =  
                new ByteArrayInputStream(bytes);  
            ObjectInputStream in = new ObjectInputStream(mem_in);  
            // The same rule holds here for PushMsg, so the bytes must come from serializing a
            // PushMsg.
            PushMsg object = (PushMsg) in.readObject();  
            in.close();  
            mem_in.close();  
            return object;  
        } catch(ClassNotFoundException e) {  
            return null;  
        } catch(IOException e) {   
            return null;  
        }  
    }  
	
}
