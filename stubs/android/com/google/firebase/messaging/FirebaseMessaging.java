/*
 * Stand-in for Firebase Cloud Messaging, whose service cannot be had here: only the members this app
 * calls, under the library's public names. It keeps the set of topics the app is subscribed to.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public void subscribeToTopic(String topic) {
		topics.add(topic);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
	}

	/** The topics subscribed now, for a test to read. */
	public Set<String> getTopics() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
	}
}
