/*
 * Reads whole input streams into byte arrays or strings, closing the stream after reading, and
 * formats a single byte as hex text.
 */
package com.elrotix.util.json;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class KFile {
	public static final String getString(InputStream inputStream){
		byte[]bs=getBytes(inputStream); 
		try {
			// Decodes with the shared JsonTag.encoding. An unsupported charset name falls back to
			// the platform default.
			return new String(bs,JsonTag.encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String(bs); 
	}
	
 
	public static final String byte2String(byte b){
		StringBuffer buffer=new StringBuffer("0x");
		int right = b & 0xf;
		// The mask after the shift undoes sign extension for negative bytes. For example, (byte)
		// 0xA7 gives left 10 and right 7, and upper-casing the whole text, prefix included, yields
		// 0XA7.
		int left=(b>>4)&0xf;
		buffer.append(Character.forDigit(left, 16));
		buffer.append(Character.forDigit(right, 16));   
		return buffer.toString().toUpperCase();
		
	}
	
	public static final String getString(InputStream inputStream,String encode){
		String temp=null;
		byte[]bs;
		try {
			bs=getBytes(inputStream); 
			temp=new String(bs,encode); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when reading or decoding fails, including for an unknown encoding name.
		return temp; 
	}
	public interface ReadListener{
		public void onRead(long size);
	}
	/**
	 * Reads in 1024-byte chunks and reports the running total after each chunk, for example 1024,
	 * then 2048, then so on. The listener must be non-null, and any failure returns null.
	 */
	public static final byte[] getBytes(InputStream inputStream,ReadListener listener){
		byte[] temp = null;
		try { 
			int buff_size=1024;
			ByteArrayOutputStream bytearray=new ByteArrayOutputStream(buff_size);
			int size=0;
			byte [] buff=new byte[buff_size];
			while ((size=inputStream.read(buff))>0) { 
				bytearray.write(buff, 0, size);
				listener.onRead(bytearray.size());
			}
			temp = bytearray.toByteArray();
			inputStream.close();
			bytearray.close();
		} catch (Exception e) { 
			e.printStackTrace(); 
			return null;
		}
		
		return temp; 
		
	}
	public static final byte[] getBytes(InputStream inputStream){
		ByteArrayOutputStream bytearray=new ByteArrayOutputStream(4096);
		byte [] byt;
		try { 
			int size=0;
			byte [] buff=new byte[4096];
			// A read that returns 0 ends the loop just as end of stream does.
			while ((size=inputStream.read(buff))>0) {
				
				bytearray.write(buff, 0, size);
			}
			byt = bytearray.toByteArray();
			inputStream.close();
			bytearray.close();
		} catch (Exception e) { 
			e.printStackTrace(); 
			// On failure, the bytes read so far are kept and returned after the streams are
			// closed. Null is returned only when nothing was read.
			if (bytearray.size()>0) {
				try { 
					inputStream.close();
					bytearray.close();
				} catch (Exception e1) { 
					e1.printStackTrace();
				}
				byt =bytearray.toByteArray();
			}else{	
				byt =null; 
			} 
		}
		
		return byt;
		
	}
}
