package com.cyrelor.codec;

import java.util.Arrays;

/**
 * Base64 encoding and decoding with the standard alphabet.
 */
public final class Base64Codec {
    private static final char[] ALPHABET = 
    		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] DECODE_TABLE = new int[0x100];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // the padding character decodes as zero
        DECODE_TABLE['='] = 0;
    }

    /**
     * Encodes binary data using the base64 algorithm but does not chunk the
     * output.
     * 
     * @param binaryData
     *            binary data to encode
     * @return Base64 characters, or a zero-length array if the input is null
     *         or zero-length
     */
    public static final byte[] encode(byte[] binaryData) {
    	
    	int binaryDataLength;
    	
    	if (binaryData != null) { binaryDataLength = binaryData.length; }
    	else { binaryDataLength = 0; }
    	
        if (binaryDataLength == 0) {
            return new byte[0];
        } else {
        	
        	int dataLength = (binaryDataLength / 3) * 3;
        	int encodedDataLength = (((binaryDataLength - 1) / 3) + 1) << 2;

        	int group, tail;
        	int i = 0, j = 0;	//input and output indexes

        	byte[] encodedData = new byte[encodedDataLength]; //encoded data storage
        	
        	/*
        	 * Each group of 3 input bytes is encoded as 4 characters
        	 * of 6 bits each.
        	 */
        	
        	while ( i < dataLength) {

        		// combine the three bytes into one 24-bit value
        		group = ((binaryData[i++] & 0xff) << 16) |
        				 ((binaryData[i++] & 0xff) << 8) |
        				  (binaryData[i++] & 0xff);

        		// take six bits at a time, most significant first
        		encodedData[j++] = (byte) ALPHABET[(group >>> 18) & 0x3f];
        		encodedData[j++] = (byte) ALPHABET[(group >>> 12) & 0x3f];
        		encodedData[j++] = (byte) ALPHABET[(group >>> 6) & 0x3f];
        		encodedData[j++] = (byte) ALPHABET[group & 0x3f];
        	}

        	//Encodes the remaining one or two bytes and adds '=' padding
        	
        	int dataRemaining = binaryDataLength-dataLength;
        	
        	if (dataRemaining > 0) {
        		tail = ((binaryData[dataLength] & 0xff) << 10) | 
        				((dataRemaining == 2) ? ((binaryData[binaryDataLength-1] & 0xff) << 2) : 0);
  
        		encodedData[encodedDataLength-4] = (byte) ALPHABET[tail >> 12];
        		encodedData[encodedDataLength-3] = (byte) ALPHABET[(tail >>> 6) & 0x3f];
        		encodedData[encodedDataLength-2] = 
        				(dataRemaining == 2) ? (byte) ALPHABET[tail & 0x3f] : (byte) '=';
        		encodedData[encodedDataLength-1] = '=';
        	}
        	
        	return encodedData;
        }
    }
    
    /**
     * Decodes Base64 data into 8-bit data in its original form. 
     * Characters which are not base64 will be ignored. 
     *
     * @param base64Data Byte array containing Base64 character data
     * @return a byte array containing 8-bit data in its original form, or null.
     */	
    public static final byte[] decode(byte[] base64Data) {
    	int encodedDataLength = base64Data.length;

        //Counts characters that are not part of the base64 alphabet
        int countNonCode = 0;
        for(int i = 0; i < encodedDataLength; ++i) {
            if(DECODE_TABLE[base64Data[i] & 0xff]< 0) ++countNonCode;
        }
        
        //The remaining characters must form whole groups of four
        if ( (encodedDataLength - countNonCode) % 4 != 0 ) 
        {
    		return null;
        } else {
            //Variable for number of bytes padded
            int bytesPadded = 0;
            int i = encodedDataLength; 
        	
            /*
             * Counts the trailing '=' padding characters, scanning back from the end
             * until a character with a non-zero value is found.
             */
        	
            while(i > 1) { 
            	if (DECODE_TABLE[base64Data[--i] & 0xff] > 0) { break; }
            	if (base64Data[i] == '=') { ++bytesPadded; }
            }            

        	/*
        	 * Each base64 character carries 6 bits, so the decoded length is the
        	 * character count times 6 divided by 8, minus one byte per padding character.
        	 */
        	
        	byte[] decodedData = new byte[ ((encodedDataLength-countNonCode)*6 >> 3)-bytesPadded];

            int j = 0;

        	/* 
        	 * Each group of 4 alphabet characters is decoded into up to 3 bytes;
        	 * characters outside the alphabet are skipped.
        	 */
            
            for(i = 0; i < decodedData.length; ) {
            	
            	int group = 0;
            	
                for(int index =0; index < 4; index++) {
                    int v = DECODE_TABLE[base64Data[j++] & 0xff];
                    
                    //skip characters outside the alphabet
                    if((v) >= 0) {group |= v << 18-index*6;} 
                    else{--index;} 
                }
                
            	decodedData[i++] = (byte)(group >> 16); //first byte

                if(i < decodedData.length){
                	decodedData[i++] = (byte)(group >> 8);
                	
                	if(i<decodedData.length)
                		decodedData[i++] = (byte)group; //third byte decoded 
                }
                
            }
            return decodedData;
        }
    }
    
    /**
	 * Encodes binary data using the base64 algorithm without chunking.
	 * 
	 * @param binaryData
	 *            Array containing binary data to encode.
	 * @return Base64-encoded data, or an empty string if the input is null
	 *         or zero-length.
	 */
	public static final String encodeToString(byte[] binaryData) {
		return new String(encodeToChars(binaryData));
	}
	
    private static char[] encodeToChars(byte[] binaryData) {
    	
    	int binaryDataLength;
    	
    	if (binaryData != null) { binaryDataLength = binaryData.length; }
    	else { binaryDataLength = 0; }
    	
        if (binaryDataLength == 0) {
            return new char[0];
        } else {
        	
        	int dataLength = (binaryDataLength / 3) * 3;
        	int encodedDataLength = (((binaryDataLength - 1) / 3) + 1) << 2;
        	
        	int group, tail;
        	int i = 0, j = 0;	//input and output indexes

        	char[] encodedData = new char[encodedDataLength]; //encoded data storage
        	
        	/*
        	 * Each group of 3 input bytes is encoded as 4 characters
        	 * of 6 bits each.
        	 */
        	
        	while ( i < dataLength) {

        		// combine the three bytes into one 24-bit value
        		group = ((binaryData[i++] & 0xff) << 16) |
        				 ((binaryData[i++] & 0xff) << 8) |
        				  (binaryData[i++] & 0xff);

        		// take six bits at a time, most significant first
        		encodedData[j++] = ALPHABET[(group >>> 18) & 0x3f];
        		encodedData[j++] = ALPHABET[(group >>> 12) & 0x3f];
        		encodedData[j++] = ALPHABET[(group >>> 6) & 0x3f];
        		encodedData[j++] = ALPHABET[group & 0x3f];
        	}

        	//Encodes the remaining one or two bytes and adds '=' padding
        	
        	int dataRemaining = binaryDataLength-dataLength;
        	
        	if (dataRemaining > 0) {
        		tail = ((binaryData[dataLength] & 0xff) << 10) | 
        				((dataRemaining == 2) ? ((binaryData[binaryDataLength-1] & 0xff) << 2) : 0);
  
        		encodedData[encodedDataLength-4] = ALPHABET[tail >> 12];
        		encodedData[encodedDataLength-3] = ALPHABET[(tail >>> 6) & 0x3f];
        		encodedData[encodedDataLength-2] = 
        				(dataRemaining == 2) ? ALPHABET[tail & 0x3f] : '=';
        		encodedData[encodedDataLength-1] = '=';
        	}
        	
        	return encodedData;
        }
    }	
}
