package standin;

/** Filled in by its own work item. */
class AppApi {
	private final StandIn s;

	AppApi(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
