// Stands in for the game server (protobuf over HTTP), which cannot be had: keeps what players submit, in memory.
package com.zentelio.dragon.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfo;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfoList;
import com.zentelio.dragon.proto.DragonProto.CCItemInfo;
import com.zentelio.dragon.proto.DragonProto.CCItemInfoList;
import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionRequest;
import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionResponse;
import com.zentelio.dragon.proto.DragonProto.CCRandomPlayerSessionRequest;
import com.zentelio.dragon.proto.DragonProto.CCStatus;
import com.zentelio.dragon.proto.DragonProto.CCSubmitAllRequest;
import com.zentelio.dragon.proto.DragonProto.CCSubmitIslandRequest;
import com.zentelio.dragon.proto.DragonProto.CCSubmitSessionResponse;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class GameServer
{
    public static final String PATH = "/TinyDragon_V0/TinyDragonServlet";

    private static class Player
    {
        CCUser user;
        final Map<Integer, CCDragonInfo> dragon_infos = new TreeMap<Integer, CCDragonInfo>();
        final Map<Integer, List<CCItem>> items = new TreeMap<Integer, List<CCItem>>();
        final Map<Integer, List<CCItem>> extra_items = new TreeMap<Integer, List<CCItem>>();
    }

    private final Map<String, Player> players = new HashMap<String, Player>();
    private final Random random = new Random();
    private final HttpServer server;

    private GameServer(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public static GameServer start(int port) throws IOException
    {
        return new GameServer(port);
    }

    public void stop()
    {
        server.stop(0);
    }

    public String getUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The user row held for this player id; an empty one (0 coins, 0 experience) where none is held. */
    public synchronized CCUser user(String id)
    {
        Player player = players.get(id);
        return player == null ? CCUser.getDefaultInstance() : player.user;
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        byte[] reply;
        int code = 200;
        try
        {
            Map<String, String> form = new HashMap<String, String>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            byte[] param = Base64.getDecoder().decode(form.getOrDefault("param", ""));
            reply = Base64.getEncoder().encode(answer(form.get("api"), param));
        }
        catch (Exception e)
        {
            code = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private synchronized byte[] answer(String api, byte[] param) throws IOException
    {
        switch (String.valueOf(api))
        {
        case "StartSession":
            return snapshot(players.get(CCOnStartSessionRequest.parseFrom(param).getUserId())).toByteArray();
        case "VisitSession":
            return visited(players.get(CCOnStartSessionRequest.parseFrom(param).getUserId()));
        case "VisitRandomSession":
            String caller = CCRandomPlayerSessionRequest.parseFrom(param).getUserId();
            List<Player> others = new ArrayList<Player>();
            for (Map.Entry<String, Player> entry : players.entrySet())
            {
                if (!entry.getKey().equals(caller))
                    others.add(entry.getValue());
            }
            // With nobody else on the server the caller gets itself, which the client tells the player.
            Player chosen = others.isEmpty() ? players.get(caller) : others.get(random.nextInt(others.size()));
            return visited(chosen);
        case "SubmitAllSession":
            CCSubmitAllRequest all = CCSubmitAllRequest.parseFrom(param);
            Player player = new Player();
            player.user = all.getUser();
            for (CCDragonInfo info : all.getDragonInfoList().getDragonInfoList())
                player.dragon_infos.put(info.getIslandIndex(), info);
            store(player.items, all.getItemInfoList());
            store(player.extra_items, all.getItemInfoExtraList());
            players.put(all.getUserId(), player);
            return submitted();
        case "SubmitIslandSession":
            CCSubmitIslandRequest island = CCSubmitIslandRequest.parseFrom(param);
            Player owner = players.computeIfAbsent(island.getUserId(), id -> new Player());
            int index = island.getDragonInfo().getIslandIndex();
            owner.user = island.getUser();
            owner.dragon_infos.put(index, island.getDragonInfo());
            owner.items.remove(index);
            owner.extra_items.remove(index);
            store(owner.items, island.getItemInfoList());
            store(owner.extra_items, island.getItemInfoExtraList());
            return submitted();
        default:
            throw new IOException("unknown api " + api);
        }
    }

    private static byte[] submitted()
    {
        return CCSubmitSessionResponse.newBuilder().setCCStatus(CCStatus.newBuilder().setStatus(CCStatus.Status.SUCCESS)).build().toByteArray();
    }

    // Nobody to show: the client tells the player the fetch failed.
    private static byte[] visited(Player player)
    {
        if (player == null)
            return CCOnStartSessionResponse.newBuilder().setCCStatus(CCStatus.newBuilder().setStatus(CCStatus.Status.FAILED)).build().toByteArray();
        return snapshot(player).toByteArray();
    }

    private static void store(Map<Integer, List<CCItem>> items, CCItemInfoList chunks)
    {
        for (CCItemInfo chunk : chunks.getItemInfoList())
            items.computeIfAbsent(chunk.getIslandIndex() / 10, i -> new ArrayList<CCItem>()).addAll(chunk.getItemList().getItemList());
    }

    private static CCItemInfoList chunks(Map<Integer, List<CCItem>> items)
    {
        CCItemInfoList.Builder list = CCItemInfoList.newBuilder();
        for (Map.Entry<Integer, List<CCItem>> entry : items.entrySet())
        {
            List<CCItem> island = entry.getValue();
            // chunks of 100 under the ten keys of the island; the tenth takes all the rest
            for (int n = 0; n * 100 < island.size() && n < 10; n++)
            {
                list.addItemInfo(CCItemInfo.newBuilder()
                        .setIslandIndex(entry.getKey() * 10 + n)
                        .setTotalItemCount(island.size())
                        .setItemList(CCItemList.newBuilder().addAllItem(island.subList(n * 100, n == 9 ? island.size() : Math.min(island.size(), n * 100 + 100)))));
            }
        }
        return list.build();
    }

    private static CCOnStartSessionResponse snapshot(Player player)
    {
        CCOnStartSessionResponse.Builder response = CCOnStartSessionResponse.newBuilder()
                .setCCStatus(CCStatus.newBuilder().setStatus(CCStatus.Status.SUCCESS))
                .setOldUser(player != null);
        if (player == null)
            return response.build();
        CCUser user = player.user.hasUserName() ? player.user : player.user.toBuilder().setUserName(player.user.getUserId()).build();
        CCDragonInfoList.Builder dragons = CCDragonInfoList.newBuilder();
        for (CCDragonInfo info : player.dragon_infos.values())
            dragons.addDragonInfo(info);
        return response.setUser(user)
                .setDragonInfoList(dragons)
                .setItemInfoList(chunks(player.items))
                .setItemInfoExtraList(chunks(player.extra_items))
                .build();
    }
}
