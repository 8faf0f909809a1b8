/*
 * Hands out one ContextLogger per name, creating it on the first getLogger call and caching it in
 * a map, and gives every logger it creates the same event queue plus the postInitialization flag
 * as it stands at that moment. getLogger, getLoggers and clear lock the context, so the plain
 * HashMap is not changed while another of them reads it.
 */
package logging.nop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.ILoggerFactory;

/**
 * Logger factory that keeps one logger per name and a shared queue of events.
 */
public class LoggerContext implements ILoggerFactory {

  final Map<String, ContextLogger> loggers;
  final LinkedBlockingQueue<org.slf4j.event.SubstituteLoggingEvent> eventQueue;
  boolean postInitialization = false;

  public LoggerContext() {
    loggers = new HashMap<String, ContextLogger>();
    eventQueue = new LinkedBlockingQueue<org.slf4j.event.SubstituteLoggingEvent>();
  }

  public synchronized void clear() {
    loggers.clear();
    eventQueue.clear();
  }

  public LinkedBlockingQueue<org.slf4j.event.SubstituteLoggingEvent> getEventQueue() {
    return eventQueue;
  }

  @Override
  public synchronized org.slf4j.Logger getLogger(String name) {

    ContextLogger logger = loggers.get(name);
    if (logger == null) {
      // The flag is passed by value, so a logger built before postInitialization() keeps the false
      // it received here.
      logger = new ContextLogger(name, eventQueue, postInitialization);
      loggers.put(name, logger);
    }

    return logger;

  }

  public synchronized List<ContextLogger> getLoggers() {
    return new ArrayList<ContextLogger>(loggers.values());
  }

  public void postInitialization() {
    postInitialization = true;
  }

}
