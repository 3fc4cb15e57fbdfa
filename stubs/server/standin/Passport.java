package standin;

/** Filled in by its own work item. */
class Passport {
	private final StandIn s;

	Passport(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
