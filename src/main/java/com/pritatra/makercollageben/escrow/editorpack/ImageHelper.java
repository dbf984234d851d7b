/*
 * Applies a 3 by 3 convolution kernel, with a divisor and an offset, to every interior pixel of a
 * bitmap and returns the result as a new bitmap.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageHelper {

	public static final int SIZE = 3;
	/**
	 * Kernel weights; only the first SIZE rows and columns are read or written, so a size below 3
	 * makes setAll, applyConfig and the convolution throw an index error.
	 */
	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 1;

	public ImageHelper(int size){
		Matrix = new double[size][size];
	}

	public void setAll(double value){
		for (int r = 0; r < SIZE; ++r)                
			for (int c = 0; c < SIZE; ++c)
				Matrix[r][c] = value;
	}
	/**
	 * config must be at least 3 by 3; values are copied element by element.
	 */
	public void applyConfig(double[][] config){
		for (int r = 0; r < SIZE; ++r)                
			for (int c = 0; c < SIZE; ++c)
				Matrix[r][c] = config[r][c];
	}

	public static Bitmap computeConvolution3x3(Bitmap src, ImageHelper config) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

		int A, R, G, B;
		int sumR, sumG, sumB;

		int[][] pixels = new int[SIZE][SIZE];

		// Each step reads the block whose top-left is (x, y) and writes its center (x + 1, y + 1),
		// so the one-pixel border keeps the blank pixels of the new bitmap, and an image narrower
		// or shorter than 3 gives an all-blank result.
		for (int y = 0; y < height - 2; ++y)
			for (int x = 0; x < width - 2; ++x) {
				// get pixel matrix
				for (int i = 0; i < SIZE; ++i)
					for (int j = 0; j < SIZE; ++j)
						pixels[i][j] = src.getPixel(x + i, y + j);

				// get alpha of center pixel
				A = Color.alpha(pixels[1][1]);

				// init color sum
				sumR = sumG = sumB = 0;

				// get sum of RGB on matrix
				for (int i = 0; i < SIZE; ++i)
					for (int j = 0; j < SIZE; ++j) {
						// The compound assignment converts back to int after each term, dropping
						// the fraction every time; the first index i is the horizontal offset.
						sumR += (Color.red(pixels[i][j])   * config.Matrix[i][j]);
						sumG += (Color.green(pixels[i][j]) * config.Matrix[i][j]);
						sumB += (Color.blue(pixels[i][j])  * config.Matrix[i][j]);
					}

				// get final Red
				R = (int) (sumR / config.Factor + config.Offset);
				if (R < 0) { R = 0; }
				else if (R > 255) { R = 255; }

				// get final Green
				G = (int) (sumG / config.Factor + config.Offset);
				if (G < 0) { G = 0; }
				else if (G > 255) { G = 255; }

				// get final Blue
				B = (int) (sumB / config.Factor + config.Offset);
				if (B < 0) { B = 0; }
				else if (B > 255) { B = 255; }

				// apply new pixel
				result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
			}

		// final image
		return result;
	}

}
