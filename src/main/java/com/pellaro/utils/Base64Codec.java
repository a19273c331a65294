/*
 * Converts between bytes and standard Base64 text with '=' padding. encode packs every 3 bytes
 * into 4 characters from ENCODE_TABLE and pads the tail. decode drops whitespace and validates
 * each character against DECODE_TABLE. It then unpacks each 4 characters into 3 bytes and shortens
 * the result when the last group is padded.
 */
package com.pellaro.utils;

/**
 * Base64 encoder/decoder. decode returns null for malformed input.
 */
public final class Base64Codec {

    private static final char[] ENCODE_TABLE;  
    /**
     * Indexed by character code below 128; -1 marks every character outside the alphabet,
     * including '=', which isPadding handles instead.
     */
    private static final byte[] DECODE_TABLE;  
    static {  
        DECODE_TABLE = new byte['\200'];  
        for(int i = 0; i < 128; i++)  
            DECODE_TABLE[i] = -1;  
  
        // The three contiguous ranges get values 0–25, 26–51 and 52–61, and the two single entries
        // below take 62 and 63. ENCODE_TABLE is then built as the exact inverse.
        for(int i = 90; i >= 65; i--)  
            DECODE_TABLE[i] = (byte)(i - 65);  
  
        for(int i = 122; i >= 97; i--)  
            DECODE_TABLE[i] = (byte)((i - 97) + 26);  
  
        for(int i = 57; i >= 48; i--)  
            DECODE_TABLE[i] = (byte)((i - 48) + 52);  
  
        DECODE_TABLE[43] = 62;  
        DECODE_TABLE[47] = 63;  
        ENCODE_TABLE = new char[64];  
        for(int i = 0; i <= 25; i++)  
            ENCODE_TABLE[i] = (char)(65 + i);  
  
        for(int i = 26; i <= 51; i++)  
            ENCODE_TABLE[i] = (char)(97 + (i - 26));  
  
        for(int i = 52; i <= 61; i++)  
            ENCODE_TABLE[i] = (char)(48 + (i - 52));  
  
        ENCODE_TABLE[62] = 43;  
        ENCODE_TABLE[63] = 47;  
    }  
  
    // Compacts the array in place, dropping whitespace; returns the remaining length.
    private static int removeWhitespace(char cArray[])  
    {  
        if(cArray == null)  
            return 0;  
        int _length = cArray.length;  
        int _counter = 0;  
        for(int i = 0; i < _length; i++)   
        {  
            char _char = cArray[i];  
            if(!isWhitespace(_char))  
                cArray[_counter++] = _char;  
        }  
  
        return _counter;  
    }  
  
    public static String decode(String encoded)  
    {  
        if(encoded == null)  
            return null;  
        char cArray[] = encoded.toCharArray();  
        int validChars = removeWhitespace(cArray);  
        // With 10 significant characters, decoding fails here; 8 pass as 2 groups.
        if(validChars % 4 != 0)  
            return null;  
        validChars /= 4;  
        if(validChars == 0)  
            return "";  
        // Room for 3 bytes per group; a padded last group is copied into a shorter array instead.
        byte dArray[] = new byte[validChars * 3];  
        int bytePos = 0;  
        int charPos = 0;  
        int nGroups;  
        // Every group but the last must be four alphabet characters, since padding may only end
        // the input. nGroups finishes at validChars - 1 and later sizes the padded result.
        for(nGroups = 0; nGroups < validChars - 1; nGroups++)  
        {  
            char c;  
            if(isBase64Char(c = cArray[charPos++]))  
            {  
                c = cArray[charPos++];  
                if(isBase64Char(c))  
                {  
                    c = cArray[charPos++];  
                    if(isBase64Char(c))  
                    {  
                        c = cArray[charPos++];  
                        if(!isBase64Char(c))  
                            return null;  
                        byte b0 = DECODE_TABLE[cArray[charPos - 4]];  
                        byte b1 = DECODE_TABLE[cArray[charPos - 3]];  
                        byte b2 = DECODE_TABLE[cArray[charPos - 2]];  
                        byte b3 = DECODE_TABLE[cArray[charPos - 1]];  
                        // Four 6-bit values give 24 bits: b0 with the top 2 bits of b1, then the
                        // low 4 of b1 with the top 4 of b2, then the low 2 of b2 with b3. Values
                        // 1, 2, 3, 4 give bytes 4, 32 and 196.
                        dArray[bytePos++] = (byte)(b0 << 2 | b1 >> 4);  
                        dArray[bytePos++] = (byte)((b1 & 15) << 4 | (b2 >> 2) & 15);  
                        dArray[bytePos++] = (byte)(b2 << 6 | b3);  
                    } else   
                    {  
                        return null;  
                    }  
                } else   
                {  
                    return null;  
                }  
            } else   
            {  
                return null;  
            }  
        }  
  
        // last quadruple, which may carry '=' padding
        char c;  
        // Padding is allowed only in the third and fourth positions of the last group.
        if(!isBase64Char(c = cArray[charPos++]))  
            return null;  
        c = cArray[charPos++];  
        if(isBase64Char(c))  
        {  
            byte b0 = DECODE_TABLE[cArray[charPos - 2]];  
            byte b1 = DECODE_TABLE[cArray[charPos - 1]];  
            c = cArray[charPos++];  
            char d = cArray[charPos++];  
            if(isBase64Char(c) && isBase64Char(d))  
            {  
                byte b2 = DECODE_TABLE[cArray[charPos - 2]];  
                byte b3 = DECODE_TABLE[cArray[charPos - 1]];  
                dArray[bytePos++] = (byte)(b0 << 2 | b1 >> 4);  
                dArray[bytePos++] = (byte)((b1 & 15) << 4 | (b2 >> 2) & 15);  
                dArray[bytePos++] = (byte)(b3 | b2 << 6);  
                // Bytes become text through the platform default charset.
                return new String(dArray);  
            }  
            if(isPadding(c) && isPadding(d))  
            {  
                // With '==' only 8 bits are produced, so the low 4 bits of b1 are leftover and
                // must be zero.
                if((b1 & 15) != 0)  
                    return null;  
                // bytePos equals nGroups * 3 here; 8 characters ending in '==' give a 4-byte
                // result.
                byte tmp[] = new byte[nGroups * 3 + 1];  
                System.arraycopy(dArray, 0, tmp, 0, nGroups * 3);  
                tmp[bytePos] = (byte)(b0 << 2 | b1 >> 4);  
                return new String(tmp);  
            }  
            if(isBase64Char(c) && isPadding(d))  
            {  
                byte b2 = DECODE_TABLE[cArray[charPos - 2]];  
                // With one '=' 16 bits are produced, so the low 2 bits of b2 are leftover and must
                // be zero.
                if((b2 & 3) != 0)  
                    return null;  
                byte tmp[] = new byte[nGroups * 3 + 2];  
                System.arraycopy(dArray, 0, tmp, 0, nGroups * 3);  
                tmp[bytePos++] = (byte)(b0 << 2 | b1 >> 4);  
                tmp[bytePos] = (byte)((b1 & 15) << 4 | (b2 >> 2) & 15);  
                return new String(tmp);  
            }  
        } else   
        {  
            return null;  
        }  
        // Reached when '=' is followed by a non-padding character, or when a character is neither
        // padding nor in the alphabet.
        return null;  
    }  
  
  
    /**
     * Five bytes are 40 bits: one full triplet plus 16 leftover bits, so 8 characters ending in
     * one '='. Empty input gives an empty string.
     */
    public static String encode(byte binaryData[])  
    {  
        if(binaryData == null)  
            return null;  
        int lengthDataBits = binaryData.length * 8;  
        if(lengthDataBits == 0)  
            return "";  
        int fewerThan24bits = lengthDataBits % 24;  
        int numberTriplets = lengthDataBits / 24;  
        char encodedData[] = new char[(fewerThan24bits == 0 ? numberTriplets : numberTriplets + 1) * 4];  
        int i = 0;  
        int dataIndex = 0;  
        int encodedIndex = 0;  
        for(; i < numberTriplets; i++)  
        {  
            byte b1 = binaryData[dataIndex++];  
            byte b2 = binaryData[dataIndex++];  
            byte b3 = binaryData[dataIndex++];  
            byte b2Low4 = (byte)(b2 & 15);  
            byte b1Low2 = (byte)(b1 & 3);  
            byte val1;  
            // Bytes are signed and >> copies the sign bit down, so the XOR clears those copied
            // bits for negative input. Byte 0xFF shifts to -1 and ends as 63.
            if((b1 & -128) == 0)  
                val1 = (byte)(b1 >> 2);  
            else  
                val1 = (byte)(b1 >> 2 ^ 192);  
            byte val2;  
            if((b2 & -128) == 0)  
                val2 = (byte)(b2 >> 4);  
            else  
                val2 = (byte)(b2 >> 4 ^ 240);  
            byte val3;  
            if((b3 & -128) == 0)  
                val3 = (byte)(b3 >> 6);  
            else  
                val3 = (byte)(b3 >> 6 ^ 252);  
            // The four output characters take the top 6 bits of b1; the low 2 of b1 with the top 4
            // of b2; the low 4 of b2 with the top 2 of b3; and the low 6 of b3.
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];  
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | b1Low2 << 4];  
            encodedData[encodedIndex++] = ENCODE_TABLE[b2Low4 << 2 | val3];  
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 63];  
        }  
  
        // One leftover byte yields two characters and '=='; two leftover bytes yield three
        // characters and '='.
        if(fewerThan24bits == 8)  
        {  
            byte b1 = binaryData[dataIndex];  
            byte b1Low2 = (byte)(b1 & 3);  
            byte val1;  
            if((b1 & -128) == 0)  
                val1 = (byte)(b1 >> 2);  
            else  
                val1 = (byte)(b1 >> 2 ^ 192);  
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];  
            encodedData[encodedIndex++] = ENCODE_TABLE[b1Low2 << 4];  
            encodedData[encodedIndex++] = '=';  
            encodedData[encodedIndex++] = '=';  
        } else  
        if(fewerThan24bits == 16)  
        {  
            byte b1 = binaryData[dataIndex];  
            byte b2 = binaryData[dataIndex + 1];  
            byte b2Low4 = (byte)(b2 & 15);  
            byte b1Low2 = (byte)(b1 & 3);  
            byte val1;  
            if((b1 & -128) == 0)  
                val1 = (byte)(b1 >> 2);  
            else  
                val1 = (byte)(b1 >> 2 ^ 192);  
            byte val2;  
            if((b2 & -128) == 0)  
                val2 = (byte)(b2 >> 4);  
            else  
                val2 = (byte)(b2 >> 4 ^ 240);  
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];  
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | b1Low2 << 4];  
            encodedData[encodedIndex++] = ENCODE_TABLE[b2Low4 << 2];  
            encodedData[encodedIndex++] = '=';  
        }  
        return new String(encodedData);  
    }  
  
    private static boolean isWhitespace(char ch)  
    {  
        // Only these four characters are skipped before the length check.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';  
    }  
  
    private static boolean isPadding(char ch)  
    {  
        return ch == '=';  
    }  
  
    private static boolean isBase64Char(char ch)  
    {  
        // The < 128 test keeps the table lookup in bounds, so non-ASCII characters return false.
        return ch < '\200' && DECODE_TABLE[ch] != -1;  
    }  
}
