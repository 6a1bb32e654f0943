/*
 * Computes how many whole days ago a path was last modified, exposed through getDiasAtualizado.
 * For a directory it takes the newest of its direct entries, so the smallest age wins; for a file,
 * its own timestamp is used. The result is -1 when the path does not exist or a directory is
 * empty.
 */
package com.dorrotec.transfer.client_infra.util;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VerificaArquivo {

	long tempo = -1;

	public VerificaArquivo(String arq) {
		File diretorio = new File(arq);
		Calendar calendarNow = Calendar.getInstance(TimeZone
				.getTimeZone("America/Los_Angeles"));
		if (diretorio.isDirectory()) {
			File[] files = diretorio.listFiles();
			for (int i = 0; i < files.length; i++) {
				Calendar calendar = Calendar.getInstance(TimeZone
						.getTimeZone("America/Los_Angeles"));
				calendar.setTime(new Date(files[i].lastModified()));
				// The millisecond difference is divided down to whole days and truncated: 25 hours
				// gives 90000000 ms, then 90000 s, then 1 day.
				long _t = ((calendarNow.getTimeInMillis() - calendar
						.getTimeInMillis()) / 1000)
						/ 60 / 60 / 24;
				if (tempo == -1 || tempo > _t) {
					tempo = _t;
				}
			}
		} else {
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("America/Los_Angeles"));
			calendar.setTime(new Date(diretorio.lastModified()));
			tempo = ((calendarNow.getTimeInMillis() - calendar
					.getTimeInMillis()) / 1000)
					/ 60 / 60 / 24;
		}
		if (!diretorio.exists()) {
			tempo = -1;
		}
	}

	public int getDiasAtualizado() {
		return (int) tempo;
	}

	public static void main(String[] args) throws Exception {
		VerificaArquivo c = new VerificaArquivo("D:\\descompilador");
		System.out.println(c.getDiasAtualizado());
	}
}
