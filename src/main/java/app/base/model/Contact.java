package app.base.model;

import app.base.source.ContactSource;

/**
 * A caller. The id is the row id in the Cally table.
 */
public class Contact {

	private final String id;
	private final String name;
	private final ContactSource source;

	public Contact(String id, String name, ContactSource source) {
		this.id = id;
		this.name = name;
		this.source = source;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ContactSource getSource() {
		return source;
	}
}
