package standin;

/** Filled in by its own work item. */
class AlbumApi {
	private final StandIn s;

	AlbumApi(StandIn s) {
		this.s = s;
	}

	void register() {
	}
}
