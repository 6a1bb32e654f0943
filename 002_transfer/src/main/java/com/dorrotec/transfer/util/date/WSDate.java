/*
 * Extends java.util.Date with whole-day shifts, differences in days and in clock time, day-level
 * equality and conversions to JDBC types. Each shifting method returns a new instance and leaves
 * the receiver unchanged. Day shifts add fixed 24-hour blocks of milliseconds rather than calendar
 * days.
 */
package com.dorrotec.transfer.util.date;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WSDate extends Date {

	/**
	 * Milliseconds in 24 hours: 24 * 60 * 60 * 1000.
	 */
	private final long vinteQuatroHoras = 86400000;
	
	public WSDate(long timeMili){
		super(timeMili);
	}

	public WSDate add(int days) {
		// The long field promotes days before multiplying, so large counts do not overflow int;
		// add(2) moves 172800000 ms forward and add(-1) moves back one block.
		return new WSDate(this.getTime() + (this.vinteQuatroHoras * days));
	}
	
	public WSDate subtract(int days) {
		return add(-days);
	}
	
	/**
	 * Subtracts the earlier moment's hour, minute and second fields from the later one's, ignoring
	 * the date, and hands the raw differences to the lenient Time constructor. For 10:50:00 to
	 * 12:10:00 this gives hour 2 and min -40, which Time normalizes to 01:20:00.
	 */
	public Time diffHours(Date date){
		Calendar me = Calendar.getInstance();
		Calendar comp = Calendar.getInstance();
		
		int hour = 0;
		int min = 0;
		int sec = 0;
		
		me.setTimeInMillis(this.getTime());
		comp.setTimeInMillis(date.getTime());
		
		if(date.after(this)){
			if (this.getHours() != date.getHours()) {
				hour = date.getHours() - this.getHours();
			}
			
			if (this.getMinutes() != date.getMinutes()) {
				min = date.getMinutes() - this.getMinutes();
			}
			
			if (this.getSeconds() != date.getSeconds()) {
				sec = date.getSeconds() - this.getSeconds();
			}
			return new Time(hour, min, sec);
		}else{
			if(this.getHours() != date.getHours()){
				hour = this.getHours()-date.getHours();
			}
			if(this.getMinutes() != date.getMinutes()){
				min = this.getMinutes()-date.getMinutes();
			}
			if(this.getSeconds() != date.getSeconds()){
				sec = this.getSeconds()-date.getSeconds();
			}
			return new Time(hour, min, sec);
		}
	}
	
	public java.sql.Date getSQLDate(){
		return new java.sql.Date(this.getTime());
	}
	
	public Timestamp getTimestamp(){
		return new Timestamp(this.getTime());
	}
	
	public int diffDays(Date date){
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date);
		return diffDays(c2);
	}
	
	/**
	 * Truncating division of the millisecond difference by one day; the result is positive when c2
	 * is later, so 36 hours ahead gives 1 and 36 hours behind gives -1.
	 */
	public int diffDays(Calendar c2){
		Calendar me = Calendar.getInstance();
		me.setTime(this);
		long m1 =  me.getTimeInMillis();
		long m2 =  c2.getTimeInMillis();
		return (int) ((m2 - m1)/(1000*60*60*24));
	}
	
	/**
	 * Wraps the argument in a default-zone Calendar so the comparison goes through the day-only
	 * equals(Calendar).
	 */
	public boolean equals(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return equals(calendar);
	}
	
	/**
	 * Zeroes the time fields of a copy of the argument before comparing.
	 */
	public boolean equals(Calendar calendar){
		calendar = (Calendar) calendar.clone();
		Calendar me = Calendar.getInstance();
		me.setTime(this);
		// HOUR_OF_DAY is set after HOUR so the 24-hour field is the one Calendar uses when it
		// resolves the hour; both sides get the same treatment.
		me.set(Calendar.HOUR, 0);
		me.set(Calendar.MINUTE, 0);
		me.set(Calendar.SECOND, 0);
		me.set(Calendar.MILLISECOND, 0);
		me.set(Calendar.HOUR_OF_DAY, 0);
		
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		
		return me.equals(calendar);
	}

	public String toString(String mask) {
		DateFormat formatter;
		formatter = new SimpleDateFormat(mask);
		return formatter.format(this);
	}

	/**
	 * Prints the current moment shifted back five days, using Date's default toString.
	 */
	public static void main(String[] args) {

		WSDate noDate = new WSDate(System.currentTimeMillis());
		noDate = noDate.subtract(5);
		System.out.println(noDate);
	}
}
