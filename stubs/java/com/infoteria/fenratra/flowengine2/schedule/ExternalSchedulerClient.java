package com.infoteria.fenratra.flowengine2.schedule;

import java.io.File;
import java.util.Arrays;

import com.infoteria.fenratra.iframework.PathManager;

/**
 * Stand-in for the host's scheduler service: each holiday calendar is a text file
 * {@code conf/calendar/<name>.txt} in the installation folder, one date a line.
 */
public class ExternalSchedulerClient implements SchedulerClient {

	@Override
	public String[] getHolidayList() throws SchedulerException {
		File[] files = new File(PathManager.getInstallationPath(), "conf/calendar").listFiles((d, n) -> n.endsWith(".txt"));
		if (files == null) throw new SchedulerException("The scheduler has no calendar folder.");
		return Arrays.stream(files).map(f -> f.getName().substring(0, f.getName().length() - 4)).sorted().toArray(String[]::new);
	}
}
