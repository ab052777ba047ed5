package pss.core.services.fields;

/** A date property that keeps the time of day. */
public class JDateTime extends JDate {
}
