package standin;

/** Filled in by its own work item. */
class Cloud {
	private final StandIn s;

	Cloud(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
