/*
 * Reads whole files from the app's packaged assets into byte arrays through one shared instance,
 * which Init must create from an Activity before LoadAB is called.
 */
package com.velnetor.destiny;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GameTools {
	protected AssetManager assetManager;

	private Activity mainActivity;

	public static GameTools Instance;

	public static void Init(Activity main) {
		Instance = new GameTools();
		Instance.mainActivity = main;
		Instance.assetManager = main.getAssets();
	}

	/**
	 * Returns null when the asset cannot be opened, so callers must check for null before using
	 * the bytes.
	 */
	public byte[] LoadAB(String aName) {
		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(aName);
		} catch (IOException e) {
			Log.v("unity", e.getMessage());
			return null;
		}
		return readtextbytes(inputStream);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte asset is read as
	 * 1024, 1024 and 452 bytes.
	 */
	private byte[] readtextbytes(InputStream inputStream) {
		ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		try {
			while (true) {
				int count = inputStream.read(buff);
				if (count == -1) {
					contentStream.close();
					inputStream.close();
					break;
				}
				contentStream.write(buff, 0, count);
			}
		} catch (IOException e) {

		}
		return contentStream.toByteArray();
	}
}
