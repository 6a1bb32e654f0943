/*
 * Redirects each FileAppender attached to a log4j Logger to a new file under logging/<directory>/,
 * named after the moment this object was created. modify builds the path, creates each missing
 * directory level from the top down, then gives each file appender a fresh writer whose extension
 * follows the appender's layout. The absolute path of the last file opened is kept as logName.
 */
package com.dorrotec.transfer.util.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.XMLLayout;

public class PersonalityFile {

	/**
	 * Uses full weekday and month names, so the file name depends on the default locale.
	 */
	private String mask = "EEEE.dd.MMMM.yyyy_HH.mm.ss";
	private String logName;
	private Date date;
	Logger log = null;
	private DateFormat formatter;

	public PersonalityFile(Logger log){
		this.log = log;
		formatter = new SimpleDateFormat(mask);
		// Captured once, so repeated modify calls with the same directory target the same file
		// name.
		date = new Date(System.currentTimeMillis());
	}
	
	@SuppressWarnings("unchecked")
	public boolean modify(String directory) throws IOException{

		// String.split drops the trailing empty token, so a directory of app yields the array
		// [logging, app].
		directory = "logging/" + directory + "/";

		existDirectory(directory.split("/"));
		String file = directory + this.formatter.format(this.date);
		
		Enumeration enu = log.getAllAppenders();
		while(enu.hasMoreElements()){
			Appender ap = (Appender) enu.nextElement();
			if(ap instanceof FileAppender){
				setFileName((FileAppender) ap, file);
			}
		}
		return true;
	}
	
	
	/**
	 * Recurses on the array minus its last element before handling the full path, so parents exist
	 * before children; [logging, app] creates logging, then logging/app.
	 */
	public void existDirectory(String[] directories) throws IOException {
		
		
		if(directories.length>1){
			String[] di = new String[directories.length-1];
			System.arraycopy(directories, 0, di,	0, directories.length-1);
			existDirectory(di);
		}
		
		String directory = concatDirectories(directories);
		boolean exists = new File(directory).exists();
		if(!exists){
			new File(directory).mkdir();
		}

	}
	
	/**
	 * Joins the elements with '/'; a one-element array comes back as that element.
	 */
	private String concatDirectories(String[] directories) {
		String directory = "";

		if(directories.length > 1){
			for (int x = 0; directories.length > x; x++) {
				if(x==0){
					directory = directories[x];
				}else{
					directory += "/"+ directories[x];
				}
			}
			
			return directory;
			
		}else{
			directory = directories[0];
			return directory;
		}
	}
	

	/**
	 * HTMLLayout maps to .html, XMLLayout to .xml and any other layout to .log. FileWriter
	 * truncates an existing file of the same name before the appender writes to it.
	 */
	public void setFileName(FileAppender fap, String file) throws IOException{

		String extension = "";
		if(fap.getLayout() instanceof HTMLLayout){
			extension = ".html";
		}else if(fap.getLayout() instanceof XMLLayout){
			extension = ".xml";
		}else{
			extension = ".log";
		}
		File logFile = new File(file+extension);
		setLogName(logFile.getAbsolutePath());
		fap.setWriter(new FileWriter(logFile));
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getLogName() {
		return logName;
	}
	
}
