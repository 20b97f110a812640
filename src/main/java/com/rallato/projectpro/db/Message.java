package com.rallato.projectpro.db;

/**
 * A pushed message; its object content is the JSON the message carries.
 */
public class Message {
	private String objectContent;

	public Message(String objectContent) {
		this.objectContent = objectContent;
	}

	public String getObjectContent() {
		return objectContent;
	}
}
