package pss.core.services.fields;

/** A string property holding secret data. */
public class JPassword extends JString {
}
