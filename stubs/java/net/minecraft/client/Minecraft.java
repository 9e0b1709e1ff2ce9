// Stand-in for Minecraft's Minecraft (net.minecraft.client.Minecraft): a plain replacement written from the mod's call sites.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The client: one instance, run on the launcher's thread. Each tick runs queued tasks, the
 * integrated server, the open screen and ClientTickEvent.Post; each frame paints the block entities
 * near the player (counting vertices) and the open screen into the main render target.
 */
public class Minecraft extends ReentrantBlockableEventLoop<Runnable> {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final int BLOCK_ENTITY_RANGE = 16;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    /** Where the pointer is, in GUI units (the launcher moves it on click and scroll). */
    public double mouseX = -1;
    public double mouseY = -1;

    private final Window window = new Window(960, 540);
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final LanguageManager languageManager = new LanguageManager();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final PackRepository resourcePackRepository = new PackRepository();
    private final TextureManager textureManager = new TextureManager(this::getResourceManager);
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Set<ModelResourceLocation> additionalModels = new HashSet<>();
    private Predicate<String> namespaces = namespace -> true;
    private ResourceManager resourceManager;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();
    @Nullable
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;
    private List<GuiGraphics.Drawn> lastFrame = List.of();
    private int lastFrameBlockEntities;
    private int lastFrameVertices;

    public Minecraft(File gameDirectory) {
        super("Client");
        this.gameDirectory = gameDirectory;
        instance = this;
        resizeDisplay();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    @Override
    protected Runnable wrapRunnable(Runnable runnable) {
        return runnable;
    }

    // ---- resources ----

    /**
     * Fires the client registration events on the mod buses (reload listeners, additional models,
     * block entity renderers), then loads the client resources of the given namespaces.
     */
    public void initClientResources(Predicate<String> namespaces) {
        this.namespaces = namespaces;
        ModLoader.postEvent(new RegisterClientReloadListenersEvent(reloadListeners));
        ModLoader.postEvent(new ModelEvent.RegisterAdditional(additionalModels));
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        reloadResources();
        blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(blockRenderer));
    }

    /**
     * Reads assets/ afresh (the resource packs in gameDir/resourcepacks first, then the mods and the
     * game): language, textures, models, then every registered reload listener in order.
     */
    public void reloadResources() {
        Path packs = gameDirectory.toPath().resolve("resourcepacks");
        resourceManager = new ClasspathResourceManager("assets", namespaces, packs);
        List<String> selected = new ArrayList<>(List.of("vanilla", "mod_resources"));
        try (Stream<Path> list = Files.isDirectory(packs) ? Files.list(packs) : Stream.empty()) {
            list.filter(Files::isDirectory).sorted().forEach(pack -> selected.add("file/" + pack.getFileName()));
        } catch (IOException e) {
            LOGGER.warn("Cannot list resource packs in {}: {}", packs, e.toString());
        }
        resourcePackRepository.setSelected(selected);
        languageManager.onResourceManagerReload(resourceManager);
        textureManager.clear();
        modelManager.reload(resourceManager, additionalModels);
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(resourceManager);
        }
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    /** Sprites of an atlas by name; each is painted from its own texture file. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return name -> new TextureAtlasSprite(atlas, new SpriteContents(name));
    }

    public boolean isEnforceUnicode() {
        return false;
    }

    // ---- window and screens ----

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** Applies the GUI scale option and lays the open screen out again. */
    public void resizeDisplay() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Closes the open screen (removed) and opens the new one (init, then added). */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            newScreen.added();
        }
    }

    // ---- world ----

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Joins the integrated server's world as a new player with the given name. */
    public void joinWorld(IntegratedServer server, String playerName) {
        ClientPacketListener connection = server.join(playerName);
        singleplayerServer = server;
        level = connection.getLevel();
        player = connection.getPlayer();
        gameMode = new MultiPlayerGameMode(connection);
    }

    /** Leaves the world: the screen closes, LoggingOut fires, and the world is dropped. */
    public void disconnect() {
        setScreen(null);
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        level = null;
        player = null;
        gameMode = null;
        singleplayerServer = null;
    }

    /** The use key: uses the targeted block, else the held item, unless a listener cancels it. */
    public void startUseItem() {
        if (player == null || gameMode == null) return;
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, InteractionHand.MAIN_HAND));
        if (event.isCanceled()) return;
        if (hitResult instanceof BlockHitResult hit && gameMode.useItemOn(player, InteractionHand.MAIN_HAND, hit) != InteractionResult.PASS) {
            return;
        }
        gameMode.useItem(player, InteractionHand.MAIN_HAND);
    }

    /** The attack key; nothing can be attacked here, so only listeners see it. */
    public boolean startAttack() {
        if (player == null) return false;
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        return false;
    }

    // ---- running ----

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    /** One client tick: queued tasks, the integrated server, the level, the screen, then ClientTickEvent.Post. */
    public void tick() {
        runAllTasks();
        if (singleplayerServer != null) singleplayerServer.tickServer();
        if (level != null) level.tick();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Paints one frame into the main render target and keeps what it drew. */
    public void renderFrame() {
        Graphics2D clear = mainRenderTarget.image.createGraphics();
        clear.setColor(new Color(level != null ? 0xFF78A7FF : 0xFF000000, true));
        clear.fillRect(0, 0, window.getWidth(), window.getHeight());
        clear.dispose();
        renderBlockEntities();
        GuiGraphics graphics = new GuiGraphics(this, mainRenderTarget.image);
        if (screen != null) {
            screen.render(graphics, (int) Math.floor(mouseX), (int) Math.floor(mouseY), 0f);
        }
        graphics.flush();
        lastFrame = graphics.drawn();
    }

    /** Calls the registered renderer of every block entity near the player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderBlockEntities() {
        lastFrameBlockEntities = 0;
        lastFrameVertices = 0;
        if (level == null || player == null || blockEntityRenderers.isEmpty()) return;
        BlockPos centre = player.blockPosition();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (int dx = -BLOCK_ENTITY_RANGE; dx <= BLOCK_ENTITY_RANGE; dx++) {
            for (int dy = -BLOCK_ENTITY_RANGE / 2; dy <= BLOCK_ENTITY_RANGE / 2; dy++) {
                for (int dz = -BLOCK_ENTITY_RANGE; dz <= BLOCK_ENTITY_RANGE; dz++) {
                    BlockEntity blockEntity = level.getBlockEntity(centre.offset(dx, dy, dz));
                    BlockEntityRenderer renderer = blockEntity == null ? null : blockEntityRenderers.get(blockEntity.getType());
                    if (renderer == null) continue;
                    PoseStack pose = new PoseStack();
                    pose.translate(dx, dy, dz);
                    renderer.render(blockEntity, 0f, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                    lastFrameBlockEntities++;
                }
            }
        }
        buffers.endBatch();
        lastFrameVertices = buffers.vertexCount();
    }

    /** What the last frame drew: texts, item icons and tooltip lines with their GUI positions. */
    public List<GuiGraphics.Drawn> lastFrame() {
        return lastFrame;
    }

    public int lastFrameBlockEntities() {
        return lastFrameBlockEntities;
    }

    public int lastFrameVertices() {
        return lastFrameVertices;
    }
}
