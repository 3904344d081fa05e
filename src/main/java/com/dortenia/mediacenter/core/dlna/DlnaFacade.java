/*
 * Builds and hands out the DLNA roles (server, renderer, player, controller, downloader, uploader,
 * transfer) over one shared DlnaRuntime, wiring each with the routers, device config and other
 * roles it needs. The player, transfer, downloader, uploader and controller are started when
 * created and started again on every later request. The server and renderer are only created and
 * configured. Downloader, uploader and controller depend on the player, and the downloader and
 * uploader also depend on the transfer service; their getters fetch or create these first.
 */
package com.dortenia.mediacenter.core.dlna;

import android.content.Context;

import com.dortenia.mediacenter.core.dlna.enumeration.DLNAType;
import com.dortenia.mediacenter.core.dlna.server.DefaultDlnaRuntime;
import com.dortenia.mediacenter.core.dlna.server.HttpRouters;
import com.dortenia.mediacenter.dlna.DlnaService;
import com.dortenia.mediacenter.dlna.dmc.MediaController;
import com.dortenia.mediacenter.dlna.dmc.impl.MediaControllerImpl;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.control.DefaultDigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmt.TransferManager;
import com.dortenia.mediacenter.dlna.dmt.service.TransferService;
import com.dortenia.mediacenter.dlna.downloader.MediaDownloader;
import com.dortenia.mediacenter.dlna.downloader.impl.DefaultMediaDownloader;
import com.dortenia.mediacenter.dlna.renderer.DlnaRenderer;
import com.dortenia.mediacenter.dlna.renderer.control.MediaRenderer;
import com.dortenia.mediacenter.dlna.server.MediaServer;
import com.dortenia.mediacenter.dlna.server.impl.MediaServerImpl;
import com.dortenia.mediacenter.dlna.uploader.MediaUploader;
import com.dortenia.mediacenter.dlna.uploader.impl.DefaultMediaUploader;

/**
 * Creates each DLNA role on first request and keeps it in the static DlnaServiceRegistry. Every facade
 * therefore gets the instance already registered for a type.
 */
public class DlnaFacade {

    /**
     * Passed to every role this facade creates.
     */
    private DlnaRuntime environment;

    /**
     * Read only when the server or renderer is first created; setting it later does not change one
     * already registered.
     */
    private DeviceConfig deviceConfig;

    /**
     * initialize and stop only work with the DefaultDlnaRuntime created here.
     */
    public DlnaFacade() {
        this.environment = new DefaultDlnaRuntime();
    }

    public DlnaFacade(DlnaRuntime environment) {
        this.environment = environment;
    }

    /**
     * Throws ClassCastException if the runtime is not a DefaultDlnaRuntime.
     */
    public void initialize(Context ctx, MediaTypes types) {
        ((DefaultDlnaRuntime) environment).initialize(ctx, types);
    }

    /**
     * A service registered before a getter is called is returned by that getter instead of a new
     * one, and the getter's cast throws ClassCastException if the service has the wrong type.
     */
    public void register(DLNAType type, DlnaService service) {
        DlnaServiceRegistry.register(type, service);
    }

    public void unregister(DLNAType type) {
        DlnaServiceRegistry.unregister(type);
    }

    public boolean isRegistered(DLNAType type) {
        return DlnaServiceRegistry.isRegistered(type);
    }

    public void setDeviceConfig(DeviceConfig config) {
        deviceConfig = config;
    }

    public synchronized MediaServer getServer() {
        DLNAType type = DLNAType.DigitalMediaServer;

        // An existing entry is returned as it is, without reapplying the current router or device
        // config.
        DlnaService server = DlnaServiceRegistry.getService(type);
        if (server == null) {
            MediaServerImpl temp = new MediaServerImpl(environment);
            temp.setHttpHandler(HttpRouters.createDeviceRouter());
            temp.setDeviceConfig(deviceConfig);
            register(type, temp);

            server = temp;
        }

        return (MediaServer) server;

    }

    public synchronized DigitalMediaPlayer getMediaPlayer() {
        DLNAType type = DLNAType.DigitalMediaPlayer;

        DlnaService player = DlnaServiceRegistry.getService(type);
        if (player == null) {
            DefaultDigitalMediaPlayer mediaPlayer = new DefaultDigitalMediaPlayer();
            mediaPlayer.setDelegate(environment);
            mediaPlayer.setHttpHandler(HttpRouters.createResourceRouter());
            // Started before it is registered, so if start throws, nothing is put in the registry.
            mediaPlayer.start();
            register(type, mediaPlayer);
            player = mediaPlayer;

        } else {
            // An existing player is started again on each call, which also happens whenever a
            // downloader, uploader or controller is first created.
            player.start();
        }

        return (DigitalMediaPlayer) player;
    }

    public synchronized MediaDownloader getDownloader() {
        DLNAType type = DLNAType.DigitalMediaDownloader;

        DlnaService service = DlnaServiceRegistry.getService(type);
        if (service == null) {
            // Getting the player first creates or restarts it before the downloader is wired to
            // it; getTransfer below does the same for the transfer service.
            DigitalMediaPlayer digitalMediaPlayer = getMediaPlayer();

            DefaultMediaDownloader downloader = new DefaultMediaDownloader();
            downloader.setDelegate(environment);
            downloader.setMediaPlayer(digitalMediaPlayer);
            downloader.setTransferManager(this.getTransfer());
            downloader.start();
            register(type, downloader);
            service = downloader;

        } else {
            service.start();
        }

        return (MediaDownloader) service;
    }

    public synchronized TransferManager getTransfer() {

        DLNAType type = DLNAType.DigitalMediaTransfer;

        DlnaService service = DlnaServiceRegistry.getService(type);
        if (service == null) {
            TransferService transfer = new TransferService(environment);
            transfer.start();
            register(type, transfer);
            service = transfer;

        } else {
            service.start();
        }
        return (TransferManager) service;

    }

    public synchronized DlnaRenderer getRenderer() {

        DLNAType type = DLNAType.DigitalMediaRenderer;

        DlnaService renderer = DlnaServiceRegistry.getService(type);
        if (renderer == null) {
            MediaRenderer temp = new MediaRenderer(environment);
            temp.setHttpHandler(HttpRouters.createDeviceRouter());
            temp.setConfig(deviceConfig);
            register(type, temp);
            renderer = temp;
        }

        // Like the server, the renderer is returned without being started.
        return (DlnaRenderer) renderer;
    }

    public synchronized MediaUploader getUploader() {

        DLNAType type = DLNAType.DigitalMediaUploader;

        DlnaService service = DlnaServiceRegistry.getService(type);
        if (service == null) {
            // Same order as the downloader: player first, then the transfer service, then start
            // and register.
            DigitalMediaPlayer player = getMediaPlayer();

            DefaultMediaUploader uploader = new DefaultMediaUploader();
            uploader.setDelegate(environment);
            uploader.setMediaPlayer(player);
            uploader.setTransferManager(this.getTransfer());
            uploader.start();
            register(type, uploader);
            service = uploader;
        } else {
            service.start();
        }
        return (MediaUploader) service;

    }

    public synchronized MediaController getController() {
        DLNAType typeId = DLNAType.DigitalMediaController;

        DlnaService controller = DlnaServiceRegistry.getService(typeId);
        if (controller == null) {
            DigitalMediaPlayer player = getMediaPlayer();

            MediaControllerImpl temp = new MediaControllerImpl();
            temp.setDelegate(environment);
            temp.setMediaPlayer(player);
            temp.start();
            register(typeId, temp);
            controller = temp;

        } else {
            controller.start();
        }

        return (MediaController) controller;
    }

    public void stop() {
        ((DefaultDlnaRuntime) environment).shutdown();
        // Calls shutdownAll on the static registry, which every facade shares, after the runtime
        // has been shut down.
        DlnaServiceRegistry.shutdownAll();
    }

}
