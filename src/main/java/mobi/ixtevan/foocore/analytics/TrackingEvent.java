/*
 * Bundles a category, event and label so the three can serve as one key. hashCode and equals treat
 * null fields the same way, so equal triples hash alike.
 */
package mobi.ixtevan.foocore.analytics;

public class TrackingEvent {
	public String category, event, label;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step computes 31*result plus the field hash, starting from 1; with all fields null
		// this gives 31, 961 and finally 29791.
		result = (prime * result)
				+ ((category == null) ? 0 : category.hashCode());
		result = (prime * result) + ((event == null) ? 0 : event.hashCode());
		result = (prime * result) + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a plain TrackingEvent.
		if (TrackingEvent.class != obj.getClass())
			return false;
		TrackingEvent other = (TrackingEvent) obj;
		if (category == null) {
			if (other.category != null)
				return false;
		} else if (!category.equals(other.category))
			return false;
		if (event == null) {
			if (other.event != null)
				return false;
		} else if (!event.equals(other.event))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

}
