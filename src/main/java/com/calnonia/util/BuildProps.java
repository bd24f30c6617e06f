package com.calnonia.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import ui.task.BitmapRotator;

public class BuildProps {
	private static BuildProps instance;
	private Properties props = new Properties();

	/**
	 * Reads /system/build.prop. Any failure leaves the props empty, so lookups then return null or
	 * false. The stream is closed after reading.
	 */
	public BuildProps() {
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			this.props.load(in);
		} catch (Exception localException) {
		} finally {
			BitmapRotator.closeQuietly(in);
		}
	}

	/**
	 * Lazily created without locking.
	 */
	public static BuildProps getInstance() {
		if (instance == null) {
			instance = new BuildProps();
		}
		return instance;
	}

	public boolean hasProperty(Object key) {
		return this.props.containsKey(key);
	}

	public String getProperty(String key) {
		return this.props.getProperty(key);
	}
}
