package com.infoteria.fenratra.flowengine2.schedule;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.jobscheduler.SchedulerItem;
import com.infoteria.fenratra.schedule.ScheduleInfo;

/**
 * Stand-in for the host's scheduler service: each holiday calendar is a text file
 * {@code conf/calendar/<name>.txt} in the installation folder, one date a line. Scheduled items
 * (put here by the trigger manager) live in one process-wide in-memory store.
 */
public class ExternalSchedulerClient implements SchedulerClient {

	private static final Map<String, SchedulerItem> ITEMS = new ConcurrentHashMap<>();

	/** Puts the schedule under its id (replacing an older one); a paused one has no next run. */
	public static void schedule(ScheduleInfo info, boolean active) {
		ITEMS.put(info.getID(), new SchedulerItem(info, active));
	}

	public static void unschedule(String scheduleId) {
		if (scheduleId != null) ITEMS.remove(scheduleId);
	}

	public static boolean isScheduled(String scheduleId) {
		return scheduleId != null && ITEMS.containsKey(scheduleId);
	}

	@Override
	public String[] getHolidayList() throws SchedulerException {
		File[] files = new File(PathManager.getInstallationPath(), "conf/calendar").listFiles((d, n) -> n.endsWith(".txt"));
		if (files == null) throw new SchedulerException("The scheduler has no calendar folder.");
		return Arrays.stream(files).map(f -> f.getName().substring(0, f.getName().length() - 4)).sorted().toArray(String[]::new);
	}

	/** The dates of the holiday calendar; none for no calendar ("") or an unknown one. */
	public static Set<LocalDate> getHolidays(String name) {
		File file = new File(PathManager.getInstallationPath(), "conf/calendar/" + name + ".txt");
		try {
			return file.isFile() ? Files.readAllLines(file.toPath()).stream().filter(l -> !l.isBlank())
					.map(l -> LocalDate.parse(l.trim())).collect(Collectors.toSet()) : Set.of();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public boolean existHoliday(String name) throws SchedulerException {
		return Arrays.asList(getHolidayList()).contains(name);
	}

	@Override
	public SchedulerItem get(String scheduleId) {
		if (scheduleId == null) throw new IllegalArgumentException("The schedule id is null.");
		return ITEMS.get(scheduleId);
	}
}
