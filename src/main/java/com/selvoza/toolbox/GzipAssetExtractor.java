/*
 * Decompresses a gzip asset from the APK into outputDir/outputFileName, replacing any existing
 * file there.
 */
package com.selvoza.toolbox;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Reusable Tool - Gzip Asset Extractor 
 */
public final class GzipAssetExtractor {
	public static void extractGzipAsset(Context context, String assetName, String outputDir, String outputFileName) throws IOException{
		 byte[] b = new byte[2048];
		 InputStream mInput = null;
		 GZIPInputStream mZip = null;
		 RandomAccessFile mOutput = null;
		
		 // mkdir creates only the last path element; an existing directory is left as is.
		 new File(outputDir).mkdir();
		 mInput = context.getAssets().open(assetName);
		 mZip = new GZIPInputStream(mInput);
		 
		 File saveFile = new File(outputDir, outputFileName);
		 // Deleting first means a shorter new content leaves no trailing bytes of the old file.
		 if (saveFile.exists()) {
			 saveFile.delete();
		 }
		 
		 try {
			 mOutput = new RandomAccessFile(saveFile,"rw");
			 mOutput.seek(0);
			 do {
				int i = mZip.read(b);
				// read returns -1 at end of stream, which ends the copy done in 2048-byte chunks.
				if (i <= 0){
					break;
				}
				mOutput.write(b, 0, i);
			 }
			 while (true);
		 } finally {
			 mZip.close();
			 if (mOutput != null) {
				 mOutput.close();
			 }
		 }
	}
}
