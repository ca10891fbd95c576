/*
 * Static methods, one per definition kind, each construct the SAX handler for the language, attach
 * the consumer and return it for the caller to pass to a parser; nothing is kept between calls.
 */
package com.fenratra.designer.rest.definition;

import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.component.handler.ComponentSaxHandler;
import com.fenratra.designer.rest.definition.component.model.Component;
import com.fenratra.designer.rest.definition.function.handler.FunctionSaxHandler;
import com.fenratra.designer.rest.definition.function.model.Function;
import com.fenratra.designer.rest.definition.palette.handler.PaletteSaxHandler;
import com.fenratra.designer.rest.definition.palette.model.PaletteDefine;

import java.util.function.Consumer;

/**
 * Creates the definition SAX handlers for one language and wires the callback that receives each
 * parsed definition. A handler without a callback parses but delivers nothing.
 */
public final class DefinitionHandlerFactory {

	private DefinitionHandlerFactory() {
	}

	public static ComponentSaxHandler createComponentHandler(LANG lang, Consumer<Component> callback) {
		ComponentSaxHandler handler = new ComponentSaxHandler(lang);
		// The callback is set before the handler is returned, so it is in place before any parse
		// that uses this handler.
		handler.setCallback(callback);
		return handler;
	}

	public static FunctionSaxHandler createFunctionHandler(LANG lang, Consumer<Function> callback) {
		FunctionSaxHandler handler = new FunctionSaxHandler(lang);
		handler.setCallback(callback);
		return handler;
	}

	/**
	 * Same steps as the two methods above, for palette definitions.
	 */
	public static PaletteSaxHandler createPaletteSaxHandler(LANG lang, Consumer<PaletteDefine> callback) {
		PaletteSaxHandler handler = new PaletteSaxHandler(lang);
		handler.setCallback(callback);
		return handler;
	}
}
