/*
 * Encrypts and decrypts byte arrays with Triple DES using one shared static key. encrypt and
 * decrypt both go through crypt, which builds a new DESede cipher in ECB mode without padding for
 * each call and takes its key from getKey. setKey replaces the shared key for all later calls; if
 * it was never called, getKey builds the key from the built-in material on first use. main is a
 * small command line: -g writes a freshly generated key to a file, and -e runs a round trip on a
 * fixed message.
 */
package pss.core.tools.crypt;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDES {
	/**
	 * Null until setKey runs or getKey first needs it; static, so every caller shares it.
	 */
	private static SecretKey	tdesKey;
	// Placeholder key material (24 bytes, as DESede requires)
	private static byte[] defaultkey ={(byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0,
                                       (byte)0,(byte)0,(byte)0};

	//  ------------------------------------------------------------------------

	/** Return key, setting the default key if necessary. */
	public static SecretKey getKey()
		throws Exception
	{
		// A key set earlier through setKey takes precedence over the built-in material.
		if ( tdesKey == null ) {
			// Use a fixed key
			setKey( defaultkey );
		}
		return tdesKey;
	}

	/** Use a key supplied. */
	public static void setKey( byte[] desKey )
		throws Exception
	{
		// DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if fewer are given.
		DESedeKeySpec keySpec = new DESedeKeySpec( desKey );
		tdesKey = SecretKeyFactory.getInstance("DESede").generateSecret( keySpec );
	}

	public static void main(String[] args)
	{
		try {
			if ( args[0].equals( "-g" ) )
			{
				System.out.print( "Generating key. This may take some time..." );
				System.out.flush();
				// Writes the raw encoded key bytes, replacing any existing file; the key is not
				// loaded into tdesKey.
				Files.write( Paths.get( args[1] ), KeyGenerator.getInstance( "DESede" ).generateKey().getEncoded() );
				System.out.println( "done." );

				System.out.println( "Secret key written to " + args[1] + ". Protect that file carefully!" );
			}
			else if ( args[0].equals( "-e" ) )
			{
				String mensaje="0000dfasdfasdfsdf00000000345345345345000000000000";
				byte crypto[]=null;
				// NoPadding takes whole 8-byte blocks only: zero-fill the text to them
				crypto=encrypt(java.util.Arrays.copyOf(mensaje.getBytes(), (mensaje.length() + 7) / 8 * 8));
				// Ciphertext bytes are decoded with the default charset, so this output is only
				// for display.
				System.out.println(new String(crypto));
				// The 56-byte ciphertext is already a whole number of blocks, so it can be
				// encrypted again without padding.
				crypto=encrypt(crypto);
				System.out.println(new String(crypto));
				
				// One decrypt reverses only the second encrypt and yields the first ciphertext.
				crypto=decrypt(crypto);
				System.out.println(new String(crypto));
			}
		} 
		catch ( Exception e )
		{
			System.err.println( e );
			// Reached on any failure, including a missing args[0] or args[1].
			System.err.println( "Usage: java " + TripleDES.class.getName() + " -d|-e|-g <keyfile>" );
		}
	}
	
	
	/**
	 * With NoPadding, clearText must be a multiple of 8 bytes or doFinal throws
	 * IllegalBlockSizeException.
	 */
	public static byte[] encrypt(byte[] clearText)
	throws Exception
	{
		return crypt(Cipher.ENCRYPT_MODE, clearText);
	}
	
	private static byte[] crypt(int mode, byte[] inputBuffer)
	throws Exception
	{
		// A new cipher per call keeps calls independent; ECB encrypts each 8-byte block on its
		// own, so the output has the input's length.
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		SecretKey key = getKey();
		cipher.init(mode,key);
		return cipher.doFinal(inputBuffer);
	}
	
	public static byte[] decrypt(byte[] cipherText)
	throws Exception
	{
		return crypt(Cipher.DECRYPT_MODE, cipherText);
	}
}
