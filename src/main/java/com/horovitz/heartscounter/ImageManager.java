package com.horovitz.heartscounter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageManager {

	/**
	 * The project's own images come from the classpath folder images/, any other name is taken as
	 * a file path. A name that matches no image gives a URL whose reading throws an IOException.
	 */
	public static URL getImageURL(String fileName) throws MalformedURLException {
		URL url = ImageManager.class.getResource("/images/" + fileName);
		return url != null ? url : new File(fileName).toURI().toURL();
	}
}
