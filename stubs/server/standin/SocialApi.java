package standin;

/** Filled in by its own work item. */
class SocialApi {
	private final StandIn s;

	SocialApi(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
