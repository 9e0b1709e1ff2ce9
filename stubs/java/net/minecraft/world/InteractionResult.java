// Stand-in for Minecraft's InteractionResult (net.minecraft.world.InteractionResult): a plain replacement written from the mod's call sites.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS,
	CONSUME,
	PASS,
	FAIL;

	/** SUCCESS on the client (the arm swings), CONSUME on the server. */
	public static InteractionResult sidedSuccess(boolean clientSide) {
		return clientSide ? SUCCESS : CONSUME;
	}

	/** Whether the use was taken, so nothing else (such as placing the held block) happens. */
	public boolean consumesAction() {
		return this == SUCCESS || this == CONSUME;
	}
}
