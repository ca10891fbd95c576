// Stand-in for the host's trigger serializer: writes a trigger as a <Trigger> element and reads it back.
package com.infoteria.fenratra.flowengine2.trigger2;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.flowengine2.trigger2.polling.POP3Action;
import com.infoteria.fenratra.flowengine2.trigger2.polling.PollingTrigger;
import com.infoteria.fenratra.flowengine2.trigger2.polling.QueueAction;
import com.infoteria.fenratra.schedule.ScheduleInfo;
import com.infoteria.fenratra.schedule.ScheduleLifetime;
import com.infoteria.fenratra.schedule.ScheduleRepeat;
import com.infoteria.fenratra.schedule.ScheduleStart;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;
import com.infoteria.fenratra.value.VariableList;
import java.time.LocalTime;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TriggerSerializer {
  public static final String NS = "http://www.infoteria.com/fenratra/flowengine/triggers";
  static final List<String> TYPES = List.of("url", "schedule", "ftp", "pop", "queue");

  private final String type;

  public TriggerSerializer(String type) {
    this.type = type;
  }

  /** Makes the importing user the owner of the trigger and of its flows. */
  public void prepareImport(Element el, String userName) {
    el.setAttribute("owner", userName);
  }

  public Element write(Document doc, Trigger t) {
    Element el = doc.createElementNS(NS, "Trigger");
    TriggerObject to = t.getTriggerObject();
    set(el, "type", t.getType());
    set(el, "name", t.getName());
    set(el, "owner", to.getOwnerName());
    set(el, "mode", Trigger.modeToString(t.getMode()));
    set(el, "description", t.getDescription());
    set(el, "executeUser", t.getExecuteUserName());
    set(el, "enabled", t.isEnabled());
    writeFlow(el, to);
    if (t instanceof URLTrigger u) {
      Element e = child(el, "URL");
      set(e, "url", u.getURL());
      set(e, "sessionLifetime", u.getSessionLifetime());
      set(e, "http", u.isHttp());
      set(e, "https", u.isHttps());
    } else if (t instanceof FTPTrigger f) {
      Element e = child(el, "FTP");
      set(e, "dir", f.getDir());
      set(e, "subDirectory", f.isRunWithSubDirectory());
    } else if (t instanceof ScheduleTrigger s) {
      writeSchedule(child(el, "Schedule"), s.getScheduleInfo());
      set(el, "deleteOnEnd", s.isDeleteOnEnd());
      VariableList params = s.getParams();
      for (int i = 0; params != null && i < params.size(); i++) {
        Element p = child(el, "Param");
        set(p, "name", params.getName(i));
        set(p, "type", params.getValue(i).getType().toString());
        set(p, "value", params.getValue(i).isNull() ? null : params.getValue(i).strValue());
      }
    } else if (t instanceof PollingTrigger p) {
      writeSchedule(child(el, "Schedule"), p.getScheduleInfo());
      set(el, "deleteOnEnd", p.isDeleteOnEnd());
      set(el, "inProcessAction", p.getInProcessAction());
      if (p.getRelatedObject() instanceof POP3Action a) {
        Element e = child(el, "POP3");
        set(e, "connection", a.getConnectionName());
        set(e, "htmlMail", a.getHtmlMail());
        set(e, "deleteCondition", a.getDeleteCondition());
        set(e, "returnValueForDelete", a.getReturnValueForDelete());
        set(e, "transaction", a.isTransaction());
        if (a.getAttachmentFlow() != null) {
          writeFlow(child(e, "AttachmentFlow"), a.getAttachmentFlow());
        }
        if (a.getExceptionFlow() != null) {
          writeFlow(child(e, "ExceptionFlow"), a.getExceptionFlow());
        }
      } else if (p.getRelatedObject() instanceof QueueAction a) {
        Element e = child(el, "Queue");
        set(e, "connection", a.getConnectionName());
        set(e, "queueName", a.getQueueName());
        set(e, "selection", a.getSelection());
        set(e, "deleteCondition", a.getDeleteCondition());
      }
    }
    return el;
  }

  public Trigger parse(Element el) {
    String owner = attr(el, "owner");
    TriggerObject to = readFlow(el, owner);
    Trigger t;
    switch (type) {
      case "url" -> {
        Element e = get(el, "URL");
        URLTrigger u = new URLTrigger(attr(e, "url"), to);
        u.setSessionLifetime(Long.parseLong(attr(e, "sessionLifetime")));
        u.setHttp(bool(e, "http"));
        u.setHttps(bool(e, "https"));
        t = u;
      }
      case "ftp" -> {
        Element e = get(el, "FTP");
        FTPTrigger f = new FTPTrigger(attr(e, "dir"), to);
        f.setRunWithSubDirectory(bool(e, "subDirectory"));
        t = f;
      }
      case "schedule" -> {
        ScheduleTrigger s = new ScheduleTrigger(readSchedule(get(el, "Schedule"), owner), to);
        s.setDeleteOnEnd(bool(el, "deleteOnEnd"));
        VariableList params = new VariableList();
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n instanceof Element p && "Param".equals(p.getLocalName())) {
            params.putValue(attr(p, "name"), readValue(p));
          }
        }
        s.setParams(params.size() == 0 ? null : params);
        t = s;
      }
      default -> {
        Object action;
        Element e = get(el, "POP3");
        if (e != null) {
          POP3Action a = new POP3Action(attr(e, "connection"), to);
          a.setHtmlMail(Integer.parseInt(attr(e, "htmlMail")));
          a.setDeleteCondition(Integer.parseInt(attr(e, "deleteCondition")));
          a.setReturnValueForDelete(attr(e, "returnValueForDelete"));
          a.setTransaction(bool(e, "transaction"));
          Element f = get(e, "AttachmentFlow");
          a.setAttachmentFlow(f == null ? null : readFlow(f, owner));
          f = get(e, "ExceptionFlow");
          a.setExceptionFlow(f == null ? null : readFlow(f, owner));
          action = a;
        } else {
          e = get(el, "Queue");
          QueueAction a = new QueueAction(attr(e, "connection"), to);
          a.setQueueName(attr(e, "queueName"));
          a.setSelection(attr(e, "selection"));
          a.setDeleteCondition(Integer.parseInt(attr(e, "deleteCondition")));
          action = a;
        }
        PollingTrigger p = new PollingTrigger(type, readSchedule(get(el, "Schedule"), owner), action);
        p.setDeleteOnEnd(bool(el, "deleteOnEnd"));
        p.setInProcessAction(Integer.parseInt(attr(el, "inProcessAction")));
        t = p;
      }
    }
    t.setName(attr(el, "name"));
    t.setMode(Trigger.strToMode(attr(el, "mode")));
    t.setDescription(attr(el, "description"));
    t.setExecuteUserName(attr(el, "executeUser"));
    t.setEnabled(bool(el, "enabled"));
    return t;
  }

  private static void writeFlow(Element e, TriggerObject to) {
    set(e, "project", to.getProjectId() == null ? null : to.getProjectId().getName());
    set(e, "flow", to.getFlowName());
  }

  private static TriggerObject readFlow(Element e, String owner) {
    String project = attr(e, "project");
    return new TriggerObject(project == null ? null : new ProjectId(owner, project), attr(e, "flow"));
  }

  private static void writeSchedule(Element e, ScheduleInfo info) {
    set(e, "id", info.getID());
    set(e, "start", info.getStart().getTime().getTime());
    set(e, "end", info.getLifetime() == null ? null : info.getLifetime().getTime().getTime());
    set(e, "holidayName", info.getHolidayName());
    set(e, "holidayAction", info.getHolidayAction());
    set(e, "restartAction", info.getRestartAction());
    ScheduleRepeat r = info.getRepeat();
    if (r != null) {
      set(e, "interval", r.getRepeaterType() == ScheduleRepeat.RepeaterType.INTERVAL ? r.getInterval() : null);
      set(e, "iteratorType", r.getIteratorType());
      set(e, "days", r.getIterator().stream().mapToObj(String::valueOf).collect(Collectors.joining(",")));
      set(e, "kickTime", r.getKickTime());
      set(e, "validTimeStart", r.getValidTimeStart());
      set(e, "validTimeEnd", r.getValidTimeEnd());
    }
  }

  private static ScheduleInfo readSchedule(Element e, String owner) {
    ScheduleRepeat r = null;
    if (attr(e, "interval") != null) {
      r = new ScheduleRepeat(Long.parseLong(attr(e, "interval")));
      r.setValidTime(time(e, "validTimeStart"), time(e, "validTimeEnd"));
    } else if (attr(e, "iteratorType") != null) {
      r = new ScheduleRepeat(ScheduleRepeat.IteratorType.valueOf(attr(e, "iteratorType")), time(e, "kickTime"));
      for (String d : attr(e, "days").split(",")) {
        if (!d.isEmpty()) {
          r.getIterator().set(Integer.parseInt(d));
        }
      }
    }
    String end = attr(e, "end");
    ScheduleInfo info = new ScheduleInfo(owner, new ScheduleStart(new Date(Long.parseLong(attr(e, "start")))), r,
        end == null ? null : new ScheduleLifetime(new Date(Long.parseLong(end))));
    info.setID(attr(e, "id"));
    info.setHoliday(attr(e, "holidayName"), ScheduleInfo.HolidayAction.valueOf(attr(e, "holidayAction")));
    info.setRestartAction(Integer.parseInt(attr(e, "restartAction")));
    return info;
  }

  private static Value readValue(Element p) {
    try {
      Value.Type vt = Value.strToType(attr(p, "type"));
      return attr(p, "value") == null ? new Value(vt) : new Value(vt, attr(p, "value"));
    } catch (ValueConvertException e) {
      return new Value(attr(p, "value"));
    }
  }

  private static Element child(Element parent, String name) {
    Element e = parent.getOwnerDocument().createElementNS(NS, name);
    parent.appendChild(e);
    return e;
  }

  private static Element get(Element parent, String name) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element e && name.equals(e.getLocalName())) {
        return e;
      }
    }
    return null;
  }

  private static void set(Element e, String name, Object value) {
    if (value != null) {
      e.setAttribute(name, value.toString());
    }
  }

  private static String attr(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  private static boolean bool(Element e, String name) {
    return Boolean.parseBoolean(attr(e, name));
  }

  private static LocalTime time(Element e, String name) {
    return attr(e, name) == null ? null : LocalTime.parse(attr(e, name));
  }
}

