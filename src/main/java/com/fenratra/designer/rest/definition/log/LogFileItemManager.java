package com.fenratra.designer.rest.definition.log;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.common.manager.AbstractSaxDefinitionManager;
import com.fenratra.designer.rest.definition.log.handler.FileItemSaxHandler;
import com.fenratra.designer.rest.definition.log.model.FileItem;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.iframework.configuration.LogConf;
import com.infoteria.fenratra.iframework.res.ResourceManager;
import com.infoteria.fenratra.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Loads all FileItem definitions found in mcsetting.xconf
 */
public class LogFileItemManager extends AbstractSaxDefinitionManager {
	/**
	 * Insertion-ordered, so getAllFileItems lists items in file order. A repeated name replaces
	 * the value but keeps its first position.
	 */
	private Map<String, FileItem> _logFileItemMap = new LinkedHashMap<>();

	private LogFileItemManager() {
	}

	/**
	 * Singleton
	 */
	private static class Holder {
		private static final LogFileItemManager INSTANCE = new LogFileItemManager();
	}

	public static LogFileItemManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * Loads file item information about logs
	 *
	 * @throws DefinitionException Thrown if mcsetting.xconf cannot be read.
	 */
	@Override
	public synchronized void init() throws DefinitionException {
		try (final InputStream is = ResourceManager.getInstance().getResourceStream("FLOW_CONF_MCSETTINGS_XCONF")) {
			final FileItemSaxHandler handler = new FileItemSaxHandler();
			loadDefinition(is, handler);

			for (FileItem item : handler.getFileItemList())
				if (item.getName() != null)
					_logFileItemMap.put(item.getName(), item);
		} catch (IOException e) {
			throw new DefinitionException("Failed to load mcsetting.xconf", 5003, e);
		}
	}

	/**
	 * Finds an existing file when its log type and its date are passed.
	 *
	 * @param type System log type name or application/&lt;filename&gt;
	 * @param date Log file date
	 *
	 * @return Instance of File
	 *
	 * @throws RestException Thrown if log file is not found or the log directory cannot be resolved.
	 */
	public File getFile(String type, String date) throws RestException {
		// Application types use the request path itself as the file name, relative to the log
		// directory, e.g. "application/app.log".
		final String fixedName = isApplicationType(type)
				? type
				: _logFileItemMap.get(type).getFile().getFixedName();
		final File target = getFileByNameFormat(fixedName, date);
		if (target == null)
			throw new RestException(4005, fixedName + "." + date);

		return target;
	}

	/**
	 * Checks if log type is valid.
	 *
	 * @param requestParamType Type is a FileItem type in mcsetting.xconf or application/&lt;filename&gt;. Empty or null is accepted.
	 * @return true for empty, built-in or application types
	 * @see #_logFileItemMap
	 */
	public boolean isTypeValid(String requestParamType) {
		if (StringUtil.isEmpty(requestParamType))
			return true;

		if (_logFileItemMap.containsKey(requestParamType))
			return true;

		return isApplicationType(requestParamType);
	}

	/**
	 * Accepts "application/<name>" only when name is non-empty and contains no '/', '\\' or "..",
	 * so it names one entry directly under the application directory.
	 */
	private boolean isApplicationType(String type) {
		final String prefix = "application/";
		if (type != null && type.startsWith(prefix)) {
			final String name = type.substring(prefix.length());
			return !name.isEmpty()
					&& name.indexOf('/') < 0
					&& name.indexOf('\\') < 0
					&& !name.contains("..");
		}
		return false;
	}

	public Collection<FileItem> getAllFileItems() {
		// Returns a copy, so callers cannot change the map through it.
		return new ArrayList<>(_logFileItemMap.values());
	}

	/**
	 * List archive date suffixes for the given log type, newest first.
	 */
	public List<String> getArchiveDates(String type) throws RestException {
		final File scanDir;
		final String prefix;
		if (isApplicationType(type)) {
			scanDir = new File(getLogFileDirectory(), "application");
			final String baseName = type.substring("application/".length());
			prefix = baseName + ".";
		}
		else {
			final FileItem item = _logFileItemMap.get(type);
			if (item == null || item.getFile() == null) {
				return Collections.emptyList();
			}
			scanDir = getLogFileDirectory();
			prefix = item.getFile().getFixedName() + ".";
		}
		// list() gives null when the directory is missing or unreadable, which is treated as
		// having no archives.
		final String[] names = scanDir.list();
		if (names == null) {
			return Collections.emptyList();
		}
		final List<String> dates = new ArrayList<>();
		for (String name : names) {
			if (!name.startsWith(prefix)) {
				continue;
			}
			// The prefix ends with a dot, so "system.log.X" yields "X" while "system.logX" is
			// skipped.
			final String date = name.substring(prefix.length());
			if (DateTimeUtils.isLegalDate(date)) {
				dates.add(date);
			}
		}
		// Reversed text order. Newest first holds only while the date format sorts as text in time
		// order.
		dates.sort(Collections.reverseOrder());
		return dates;
	}

	/**
	 * List custom application log file names under logs/application (each *.log file).
	 */
	public List<String> getApplicationLogNames() throws RestException {
		final File appDir = new File(getLogFileDirectory(), "application");
		final String[] names = appDir.list();
		if (names == null) {
			return Collections.emptyList();
		}
		final List<String> result = new ArrayList<>();
		for (String name : names) {
			// Directories whose names end in ".log" are excluded.
			if (name.endsWith(".log") && new File(appDir, name).isFile()) {
				result.add(name);
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Today's date maps to the bare fixed name and any other date to "fixedName.date". Example:
	 * "system.log" with a past date D first tries "system.log.D", then falls back to "system.log".
	 * Returns null when neither exists.
	 */
	private File getFileByNameFormat(String fixedFileName, String date) throws RestException {
		final String fileName = DateTimeUtils.formatDate(LocalDate.now()).equals(date)
				? fixedFileName
				: fixedFileName + "." + date;
		File file = new File(getLogFileDirectory(), fileName);
		if (file.exists() && file.isFile()) {
			return file;
		}
		if (!file.getName().equals(fixedFileName)) {
			file = new File(getLogFileDirectory(), fixedFileName);
			if (file.exists() && file.isFile()) {
				return file;
			}
		}

		return null;
	}

	/**
	 * Read from LogConf on every call. A relative system log path is resolved against the data
	 * directory.
	 */
	private File getLogFileDirectory() throws RestException {
		try {
			final LogConf logConf = new LogConf();
			final File systemLogPath = new File(logConf.getSystemLogPath());
			return systemLogPath.isAbsolute()
					? systemLogPath
					: new File(PathManager.getDataDirPath(), systemLogPath.getPath());

		} catch (SAXException | IOException e) {
			throw new RestException(5001, e);
		}
	}

	/**
	 * Checks if log type is console or not.
	 *
	 * @param type Log type
	 *
	 * @return true for console type, false for other types.
	 */
	public boolean isConsole(String type) {
		if (isApplicationType(type)) {
			return false;
		}
		return _logFileItemMap.get(type).getFile().isConsole();
	}

	@Override
	public synchronized void clear() {
		_logFileItemMap.clear();
	}
}
