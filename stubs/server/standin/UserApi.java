package standin;

/** Filled in by its own work item. */
class UserApi {
	private final StandIn s;

	UserApi(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
