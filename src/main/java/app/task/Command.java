/*
 * Base for named, described commands that run against a target with string arguments and return a
 * result.
 */
package app.task;

public abstract class Command {
    public String name;
    public String description;
    public boolean active = false;

    public abstract Object execute(Object target, String... args);
}
