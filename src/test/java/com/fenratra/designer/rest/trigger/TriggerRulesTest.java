/*
 * Checks the trigger layer in process, without HTTP. JSON is parsed into request records by a Gson
 * carrying the trigger adapters, validators throw RestException with a code, and mappers turn a
 * create request into an engine Trigger and back into a detail item. All validators and mappers
 * share one ExternalSchedulerClient and the admin USER, and most requests come from create. The
 * mapper tests are round trips: what goes into toEngine must come back unchanged from toDetail.
 */
package com.fenratra.designer.rest.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.GsonFactory;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerItem;
import com.fenratra.designer.rest.trigger.dto.DefaultTriggerUpdateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerCreateRequest;
import com.fenratra.designer.rest.trigger.dto.TriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.common.HolidayPolicy;
import com.fenratra.designer.rest.trigger.dto.types.common.RestartPolicy;
import com.fenratra.designer.rest.trigger.dto.types.queue.QueueTriggerProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.DailyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.MonthlyRecurrence;
import com.fenratra.designer.rest.trigger.dto.types.schedule.OneTimeSchedulingProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurrenceRule;
import com.fenratra.designer.rest.trigger.dto.types.schedule.RecurringSchedulingProperties;
import com.fenratra.designer.rest.trigger.dto.types.schedule.WeeklyRecurrence;
import com.fenratra.designer.rest.trigger.json.TriggerAdapters;
import com.fenratra.designer.rest.trigger.mapper.DailyTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.MonthlyTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.OneTimeTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.QueueTriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.TriggerMapper;
import com.fenratra.designer.rest.trigger.mapper.WeeklyTriggerMapper;
import com.fenratra.designer.rest.trigger.model.TriggerType;
import com.fenratra.designer.rest.trigger.validator.OneTimeTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.QueueTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.RecurringScheduleTriggerValidator;
import com.fenratra.designer.rest.trigger.validator.WeeklyTriggerValidator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.flowengine2.schedule.ExternalSchedulerClient;
import com.infoteria.fenratra.flowengine2.schedule.SchedulerClient;
import com.infoteria.fenratra.flowengine2.trigger2.Trigger;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.security.aac.AACClient;
import com.infoteria.fenratra.security.aac.User;

/** Rules of the trigger JSON, validators and mappers. */
class TriggerRulesTest {

	/**
	 * One scheduler client is shared by all validators and mappers; the queue test also registers
	 * a schedule through the class's static schedule method.
	 */
	private static final SchedulerClient SCHEDULER = new ExternalSchedulerClient();
	private static final User USER = new User("admin", "home", Set.of(), Map.of());
	/**
	 * Holiday rule always with an empty calendar name, plus run-if-missed on. These are used
	 * wherever a test is not about the policies themselves.
	 */
	private static final HolidayPolicy ALWAYS = new HolidayPolicy("always", "");
	private static final RestartPolicy RUN = new RestartPolicy(true);

	/**
	 * The registrar adds the adapters that pick a properties or recurrence record from its type
	 * field; the first test checks that choice.
	 */
	private static Gson gson() {
		GsonBuilder builder = GsonFactory.createBaseBuilder();
		TriggerAdapters.getRegistrar().register(builder);
		return builder.create();
	}

	/**
	 * Fixes name T1, mode normal, project p and flow f, passes two arguments as null and sets
	 * enabled. The type string is passed through unchanged, and the recurring mapper test sends x.
	 */
	private static DefaultTriggerCreateRequest create(String type, TriggerProperties props) {
		return new DefaultTriggerCreateRequest(type, "T1", "normal", "p", "f", "d", null, null, true, props);
	}

	/**
	 * Fails the test unless call throws RestException, and returns that exception's code.
	 */
	private static int code(org.junit.jupiter.api.function.Executable call) {
		return assertThrows(RestException.class, call).getCode();
	}

	@Test
	void bodyTypesPickTheRecordsAndTheRecurrenceLabelIsWrittenBack() {
		Gson gson = gson();
		// properties.type picks RecurringSchedulingProperties, and recurrence.type picks
		// WeeklyRecurrence.
		TriggerCreateRequest req = gson.fromJson("{\"type\":\"weekly\",\"name\":\"w\",\"mode\":\"normal\",\"enabled\":true,"
				+ "\"properties\":{\"type\":\"weekly\",\"startDateTime\":\"2030-01-01 00:00:00\","
				+ "\"recurrence\":{\"type\":\"weekly\",\"timeOfDay\":\"09:30:00\",\"daysOfWeek\":[\"monday\"]}}}",
				TriggerCreateRequest.class);
		RecurringSchedulingProperties props = assertInstanceOf(RecurringSchedulingProperties.class, req.properties());
		assertEquals(new WeeklyRecurrence("09:30:00", List.of("monday")), props.recurrence());
		assertTrue(req.enabled());

		// WeeklyRecurrence is built from time and days only, so the type label in the output is
		// written by the adapter.
		JsonObject written = gson.toJsonTree(props).getAsJsonObject();
		assertEquals("weekly", written.getAsJsonObject("recurrence").get("type").getAsString());
		// recurrence labels are case-sensitive
		assertThrows(RuntimeException.class, () -> gson.fromJson(
				"{\"type\":\"daily\",\"recurrence\":{\"type\":\"DAILY\",\"timeOfDay\":\"09:00:00\"}}", TriggerProperties.class));
		// An update body holding nothing but properties still parses to
		// DefaultTriggerUpdateRequest.
		assertInstanceOf(DefaultTriggerUpdateRequest.class,
				gson.fromJson("{\"properties\":{\"type\":\"oneTime\"}}", com.fenratra.designer.rest.trigger.dto.TriggerUpdateRequest.class));
	}

	@Test
	void scheduleValidatorsRejectBadDatesRulesAndPolicies() {
		OneTimeTriggerValidator oneTime = new OneTimeTriggerValidator(new AACClient(), SCHEDULER);
		// A past execution time and an unknown holiday rule both give 2101, while an unparsable
		// time gives 2307.
		assertEquals(2101, code(() -> oneTime.validate(create("oneTime",
				new OneTimeSchedulingProperties("oneTime", null, "2000-01-01 00:00:00", ALWAYS, RUN, null)), USER)));
		assertEquals(2307, code(() -> oneTime.validate(create("oneTime",
				new OneTimeSchedulingProperties("oneTime", null, "tomorrow", ALWAYS, RUN, null)), USER)));
		assertEquals(2101, code(() -> oneTime.validate(create("oneTime",
				new OneTimeSchedulingProperties("oneTime", null, "2099-01-01 00:00:00", new HolidayPolicy("sometimes", "x"), RUN, null)), USER)));
		// Built without create because create always sends mode normal; mode fast is refused with
		// 2001.
		assertEquals(2001, code(() -> oneTime.validate(new DefaultTriggerCreateRequest("oneTime", "T", "fast", "p", "f", null, null, null,
				true, new OneTimeSchedulingProperties("oneTime", null, "2099-01-01 00:00:00", ALWAYS, RUN, null)), USER)));

		// The weekly validator is used through its RecurringScheduleTriggerValidator type.
		RecurringScheduleTriggerValidator weekly = new WeeklyTriggerValidator(new AACClient(), SCHEDULER);
		// a daily rule sent for a weekly trigger
		assertEquals(5000, code(() -> weekly.validate(create("weekly", new RecurringSchedulingProperties("weekly", null,
				"2030-01-01 00:00:00", null, new DailyRecurrence("09:00:00"), ALWAYS, RUN, null)), USER)));
		// Day names must be known values, so someday fails with 2001.
		assertEquals(2001, code(() -> weekly.validate(create("weekly", new RecurringSchedulingProperties("weekly", null,
				"2030-01-01 00:00:00", null, new WeeklyRecurrence("09:00:00", List.of("someday")), ALWAYS, RUN, null)), USER)));
		// an end before the start
		assertEquals(2101, code(() -> weekly.validate(create("weekly", new RecurringSchedulingProperties("weekly", null,
				"2031-01-01 00:00:00", "2030-06-01 00:00:00", new WeeklyRecurrence("09:00:00", List.of("monday")), ALWAYS, RUN, null)), USER)));
		// an unknown holiday calendar
		assertEquals(4014, code(() -> weekly.validate(create("weekly", new RecurringSchedulingProperties("weekly", null,
				"2030-01-01 00:00:00", null, new WeeklyRecurrence("09:00:00", List.of("monday")),
				new HolidayPolicy("never", "no-such-calendar"), RUN, null)), USER)));
	}

	@Test
	void missingQueueNameIsReportedUnderItsOwnKey() {
		QueueTriggerValidator queue = new QueueTriggerValidator(new AACClient(), SCHEDULER);
		// A null queueName fails with 2002, and the message names that field.
		RestException e = assertThrows(RestException.class, () -> queue.validate(create("queue",
				new QueueTriggerProperties("queue", "c", 10L, null, null, "always", "afterEnd", "wait", null)), USER));
		assertEquals(2002, e.getCode());
		assertTrue(e.getMessage().contains("queueName"), e.getMessage());
		// An interval of 0 seconds is refused with 2001 even when queueName is present.
		assertEquals(2001, code(() -> queue.validate(create("queue",
				new QueueTriggerProperties("queue", "c", 0L, "q", null, "always", "afterEnd", "wait", null)), USER)));
	}

	@Test
	void oneTimeKeepsItsHolidayAndRestartSettings() throws Exception {
		TriggerMapper mapper = new OneTimeTriggerMapper(SCHEDULER);
		HolidayPolicy before = new HolidayPolicy("before", "default");
		// A holiday rule other than always, with a named calendar, and run-if-missed off are used.
		// A mapper that dropped them or wrote defaults would therefore fail the equality checks.
		Trigger t = mapper.toEngine(create("oneTime", new OneTimeSchedulingProperties("oneTime", null,
				"2099-05-01 10:00:00", before, new RestartPolicy(false), null)), USER);
		// The cast to OneTimeSchedulingProperties fails the test if the mapper produced a
		// different record.
		OneTimeSchedulingProperties back = (OneTimeSchedulingProperties) ((DefaultTriggerItem) mapper.toDetail(t)).properties();
		assertEquals(before, back.holidayPolicy());
		assertEquals(new RestartPolicy(false), back.restartPolicy());
		assertEquals("2099-05-01 10:00:00", back.executeAtDateTime());
	}

	@Test
	void queueMapperKeepsSelectionAndSplitsTheDeleteCode() throws Exception {
		TriggerMapper mapper = new QueueTriggerMapper(SCHEDULER);
		// Record equality compares every field, so connection, interval, selection, both deletion
		// settings, concurrency and holiday policy must all come back as sent.
		QueueTriggerProperties sent = new QueueTriggerProperties("queue", "c", 30L, "q", "prio > 3", "onlySucceeded",
				"afterEnd", "skip", ALWAYS);
		PollingTrigger t = (PollingTrigger) mapper.toEngine(create("queue", sent), USER);
		// The trigger's schedule is given a fixed ID and registered with the scheduler before
		// toDetail is called.
		t.getScheduleInfo().setID("rules-test-queue");
		ExternalSchedulerClient.schedule(t.getScheduleInfo(), true);
		assertEquals(sent, ((DefaultTriggerItem) mapper.toDetail(t)).properties());
	}

	@Test
	void recurringMappersBuildRepeatsThatReadBackAsTheirType() throws Exception {
		// Map.of gives no iteration order, so each mapper is checked on its own against the rule
		// type it builds.
		Map<TriggerMapper, RecurrenceRule> rules = Map.of(
				new DailyTriggerMapper(SCHEDULER), new DailyRecurrence("08:00:00"),
				new WeeklyTriggerMapper(SCHEDULER), new WeeklyRecurrence("08:00:00", List.of("monday", "friday")),
				new MonthlyTriggerMapper(SCHEDULER), new MonthlyRecurrence("08:00:00", List.of(1, 15)));
		for (Map.Entry<TriggerMapper, RecurrenceRule> e : rules.entrySet()) {
			// The request and properties types are both x and the end date is an empty string. The
			// last check compares the type the detail reports with the type read from the engine
			// trigger.
			Trigger t = e.getKey().toEngine(create("x", new RecurringSchedulingProperties("x", null,
					"2030-01-01 00:00:00", "", e.getValue(), ALWAYS, RUN, null)), USER);
			RecurringSchedulingProperties back = (RecurringSchedulingProperties) ((DefaultTriggerItem) e.getKey().toDetail(t)).properties();
			assertEquals(e.getValue(), back.recurrence());
			assertEquals(TriggerType.fromString(((DefaultTriggerItem) e.getKey().toDetail(t)).type()), TriggerType.getTypeByTrigger(t));
		}
	}
}
