package com.calnonia.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProps {
	private static BuildProps instance;
	private Properties props = new Properties();

	/**
	 * Reads /system/build.prop. Any failure leaves the props empty, so lookups then return null or
	 * false. The stream is not closed here.
	 */
	public BuildProps() {
		try {
			this.props.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
		} catch (Exception localException) {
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
