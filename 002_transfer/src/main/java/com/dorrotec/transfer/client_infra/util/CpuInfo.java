/*
 * Reads processor details and load through the Sigar library, as a shell command built on
 * SigarCommandBase. The no-arg constructor loads the CPU info list once into infos, and the
 * getters and teste read its first entry, so they need that constructor; the Shell constructor
 * leaves infos null. Load figures are read fresh from sigar on each call, either as one rounded
 * percentage for callers or as printed per-CPU and total time breakdowns through the private
 * output(CpuPerc).
 */
package com.dorrotec.transfer.client_infra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarLoader;
import org.hyperic.sigar.cmd.Shell;
import org.hyperic.sigar.cmd.SigarCommandBase;

public class CpuInfo extends SigarCommandBase {

	public boolean displayTimes = true;
	/**
	 * Filled only by the no-arg constructor, and it stays null if Sigar throws there.
	 */
	public org.hyperic.sigar.CpuInfo[] infos = null;

	public CpuInfo(Shell shell) {
		super(shell);
	}

	public CpuInfo() {
		super();
		try {
			infos = sigar.getCpuInfoList();
		} catch (SigarException e) {
			e.printStackTrace();
		}
	}

	public String getFabricante() {
		org.hyperic.sigar.CpuInfo info = infos[0];
		return info.getVendor();
	}

	public String getModelo() {
		org.hyperic.sigar.CpuInfo info = infos[0];
		return info.getModel();
	}

	public int getTotalCores() {
		org.hyperic.sigar.CpuInfo info = infos[0];
		return info.getTotalCores();
	}

	/**
	 * Combined load is a fraction, so it is scaled by 100 and rounded half-up to two places:
	 * 0.12346 becomes 12.346, then 12.35. Returns 0 when Sigar fails.
	 */
	public double getPerceUsage() {
		org.hyperic.sigar.CpuInfo info = infos[0];
		try {
			return new BigDecimal(sigar.getCpuPerc().getCombined() * 100)
					.setScale(2, RoundingMode.HALF_UP).doubleValue();
		} catch (SigarException e) {			
		}
		return 0;
	}

	public void teste() {
		try {
			org.hyperic.sigar.CpuInfo info = infos[0];
			info.getCacheSize(); 
			println("Vendor........." + info.getVendor());
			println("Model.........." + info.getModel());
			println("Mhz............" + info.getMhz());
			println("Total CPUs....." + info.getTotalCores());
			output(sigar.getCpuPerc());
		} catch (SigarException e) {
			e.printStackTrace();
		}
	}

	public String getUsageShort() {
		return "Display cpu information";
	}

	private void output(CpuPerc cpu) {
		println("User Time....." + CpuPerc.format(cpu.getUser()));
		println("Sys Time......" + CpuPerc.format(cpu.getSys()));
		println("Idle Time....." + CpuPerc.format(cpu.getIdle()));
		println("Wait Time....." + CpuPerc.format(cpu.getWait()));
		println("Nice Time....." + CpuPerc.format(cpu.getNice()));
		// Prints the rounded percentage directly in front of the Combined label, with no separator
		// between them.
		println(new BigDecimal(cpu.getCombined() * 100).setScale(2,
				RoundingMode.HALF_UP).doubleValue()
				+ ""
				+ "Combined......" + CpuPerc.format(cpu.getCombined()));
		println("Irq Time......" + CpuPerc.format(cpu.getIrq()));

		// Soft IRQ and stolen time are printed only on Linux.
		if (SigarLoader.IS_LINUX) {
			println("SoftIrq Time.." + CpuPerc.format(cpu.getSoftIrq()));
			println("Stolen Time...." + CpuPerc.format(cpu.getStolen()));
		}
		println("");
		System.out.println("T:"+CpuPerc.format(cpu.getUser()+cpu.getSys()));
	}

	public void output(String[] args) throws SigarException {
		org.hyperic.sigar.CpuInfo[] infos = sigar.getCpuInfoList();
		CpuPerc[] cpus = sigar.getCpuPercList();
		org.hyperic.sigar.CpuInfo info = infos[0];
		long cacheSize = info.getCacheSize();
		println("Vendor........." + info.getVendor());
		println("Model.........." + info.getModel());
		println("Mhz............" + info.getMhz());
		println("Total CPUs....." + info.getTotalCores());

		// Socket lines print when the core and socket counts differ: 8 cores on 1 socket prints
		// Physical CPUs 1 and Cores per CPU 8.
		if ((info.getTotalCores() != info.getTotalSockets())
				|| (info.getCoresPerSocket() > info.getTotalCores())) {
			println("Physical CPUs.." + info.getTotalSockets());
			println("Cores per CPU.." + info.getCoresPerSocket());
		}

		// -1 means the cache size is not available
		if (cacheSize != -1L) {
			println("Cache size...." + cacheSize);
		}

		println("");

		// With displayTimes false the output stops after the summary and skips the per-CPU and
		// total times.
		if (!this.displayTimes) {
			return;
		}

		for (int i = 0; i < cpus.length; i++) {
			println(new StringBuilder().append("CPU ").append(i).append(
					".........").toString());
			output(cpus[i]);
		}

		println("Totals........");
		output(sigar.getCpuPerc());
		System.out.println(sigar.getCpuPerc());
		
	}
	
	 public static void main(String[] args) throws Exception {
		 while(true) {
		 CpuInfo c = new CpuInfo();
		 System.out.println(c.getTotalCores());
		 }
	 }
}
