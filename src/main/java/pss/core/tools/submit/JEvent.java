package pss.core.tools.submit;

/**
 * The event a JSubmit is submitted with.
 */
public class JEvent {
}
