package com.fenratra.designer.rest.definition.common.manager;

import com.fenratra.designer.rest.definition.DefinitionException;
import com.infoteria.fenratra.flowengine2.jar.JarManager;
import com.infoteria.fenratra.iframework.PathManager;

import java.io.File;

/**
 * Base of the managers that read their definitions from the definition jars: the system
 * "components" folder first, then the component library folder, each in name order.
 */
public abstract class AbstractJarSaxDefinitionManager extends AbstractSaxDefinitionManager {

	/**
	 * Clears what was loaded, then hands every jar to {@link #loadFromJar(File)}. The first jar
	 * that fails stops the load.
	 */
	@Override
	public void init() throws DefinitionException {
		clear();
		JarManager jm = new JarManager();
		jm.addTargetDirectory(new File(PathManager.getSystemLibraryPath() + PathManager.separator + "components"));
		jm.addTargetDirectory(new File(PathManager.getComponentLibraryPath()));
		for (File jar : jm.getJarFiles()) {
			loadFromJar(jar);
		}
	}

	/**
	 * Reads the definitions of one jar.
	 *
	 * @param jar the jar (or its unpacked folder)
	 * @throws DefinitionException if the jar cannot be read
	 */
	protected abstract void loadFromJar(File jar) throws DefinitionException;
}
