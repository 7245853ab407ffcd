/*
 * Cuts sub-images out of one texture into a fresh output directory. The public cut deletes and
 * recreates the root. For each parameter, it reads the requested region through an ImageIO reader
 * chosen by the texture's suffix, turns rotated frames back, and writes the piece under the root
 * at its image name. The result holds an attribute for each piece written, and pieces that fail
 * are skipped. A null return means the setup failed.
 */
package org.mivinex.simpleview.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.common.utils.FileUtil;

public class ImageCuter {
	
	private String root;
	
	public ImageCuter(String root) {
		this.root = root;
	}
	
	public List<ImageAttribute> cut(List<ImageCutParam> params, File textureFile) {
		if(root == null) {
			return null;
		}
		if(textureFile == null || !textureFile.isFile()) {
			return null;
		}
		try {
			// Deleting the whole root first makes each call's output replace the previous one.
			FileUtil.deleteDirectory(root);
		} catch (IOException e) {
			CocosLogger.getLogger("ImageCuter").error(e.getMessage());
			return null;
		}
		File rootFile = new File(root);
		// mkdirs returns false when the directory cannot be created, which ends the call with
		// null.
		if(!rootFile.mkdirs()) {
			return null;
		}
		List<ImageAttribute> results = new ArrayList<ImageAttribute>();
		String result = null;
		for(ImageCutParam cutParam: params) {
			result = cut(cutParam, textureFile, rootFile);
			if(result != null) {
				// Width and length are taken from the parameter, not from the image that was
				// written.
				results.add(new ImageAttribute(cutParam.getWidth(), cutParam.getLength(), result));
			}
		}
		return results;
	}
	
	private String cut(ImageCutParam cutParam, File textureFile, File rootFile) {
		// The texture's suffix picks the reader; the output format comes from the image name's
		// suffix.
		String endName = textureFile.getName();
		endName = FileUtil.getFileSuffix(endName);
		if(endName == null) {
			return null;
		}
		
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(endName);
		// no reader handles the suffix
		if(!readers.hasNext()) {
			return null;
		}
		ImageReader reader = readers.next();
		FileInputStream is = null;
		try {
			is = new FileInputStream(textureFile);
			
			ImageInputStream iis = ImageIO.createImageInputStream(is);
			// Seek-forward-only input is enough, because only image index 0 is read.
			reader.setInput(iis, true);
			
			ImageReadParam param = reader.getDefaultReadParam();
			Rectangle rect = null;
			// rotated frames are stored with width and length swapped in the texture
			if(cutParam.isRotated()) {
				// Example: x=10, y=20, cutWidth=30, cutLength=40 with rotation reads a region 40
				// wide and 30 tall at (10, 20).
				rect = new Rectangle(cutParam.getX(), cutParam.getY(), cutParam.getCutLength(), cutParam.getCutWidth());
			} else {
				rect = new Rectangle(cutParam.getX(), cutParam.getY(), cutParam.getCutWidth(), cutParam.getCutLength());
			}
			param.setSourceRegion(rect);
			// Only the source region is decoded, not the whole texture.
			BufferedImage bi = reader.read(0, param);
			if(cutParam.isRotated()) {
				bi = rotate90DX(bi);
			}
			String imageName = cutParam.getImageName();
			// strip a drive prefix such as "C:"
			if(imageName.charAt(1) == ':') {
				imageName = imageName.substring(2);
			}
			String filePath = rootFile.getAbsolutePath() + File.separator + imageName;
			File imageFile = new File(filePath);
			// Canonical paths resolve ".." segments, so a name such as "../x.png" that lands
			// outside the root is refused.
			if(!isInsideDirectory(rootFile, imageFile)) {
				CocosLogger.getLogger("ImageCut").error("Image path is outside the output directory: " + imageName);
				return null;
			}
			if(!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}
			ImageIO.write(bi, FileUtil.getFileSuffix(imageName), new File(filePath));
			return filePath;
		} catch (Exception e) {
			CocosLogger.getLogger("ImageCut").error(e.getMessage());
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing left to do if the texture stream cannot be closed
				}
			}
		}
		return null;
	}
	
	/**
	 * Appending the separator keeps a sibling such as "/out2" from matching the root "/out".
	 */
	private boolean isInsideDirectory(File directory, File file) throws IOException {
		String directoryPath = directory.getCanonicalPath();
		if(!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(directoryPath);
	}
	
	/**
	 * Turns the image 90 degrees counterclockwise into a new ARGB image with width and height
	 * swapped; source pixel (i, j) goes to (j, width-1-i). For a 3x2 source, (0,0) lands at (0,2),
	 * the bottom-left of the 2x3 result.
	 */
	public BufferedImage rotate90DX(BufferedImage bi) {

		int width = bi.getWidth();

		int height = bi.getHeight();

		BufferedImage biFlip = new BufferedImage(height, width, BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {

				biFlip.setRGB(j,  width- i -1, bi.getRGB(i, j));
			}
		}
		return biFlip;
	}
	
}
