/*
 * Builds outgoing frames for the shared chat TCP channel in BaseApplication and passes each to
 * pushSendData with a numeric message type. There are two encodings: binary frames put together
 * with MyNetManager helpers and 4-byte length fields, and JSON text turned into bytes. Live-room
 * calls wrap a body in an envelope with MsgId, SendKind, SendCommand, the room number from
 * CXContext.liveInfo and a fixed Domain, and send it as type 10005. The methods keep no state and
 * read user and room from CXContext when called, so those must be set first. Most catch and print
 * exceptions; operateLive throws its encoding exception to the caller.
 */
package com.zenmenix.investor.service;

import com.zenmenix.investor.base.BaseApplication;
import com.zenmenix.investor.frame.constant.CXContext;
import com.zenmenix.investor.netPart.MyNetManager;
import com.zenmenix.investor.util.CXLogger;
import com.zenmenix.investor.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * service通用管理类
 */
public class ServiceManager {
    /**
     * 用户登录连接
     *
     * @param userId:用户id
     */
    public void loginConnecttion(int userId) {
        // Frame layout: a 4-byte length from intToByte, then the id's decimal text; for example,
        // userId 1234 gives length 4 followed by "1234", 8 bytes in all.
        String user = String.valueOf(userId);
        byte[] ubuff = user.getBytes();

        byte[] sbuff = new byte[4 + ubuff.length];
        byte[] len = MyNetManager.intToByte(ubuff.length);
        System.arraycopy(len, 0, sbuff, 0, 4);
        System.arraycopy(ubuff, 0, sbuff, 4, ubuff.length);


        CXLogger.d("xwl", "enter application login userId :" + userId);

        // The same buffer is pushed twice, with types 10001 and 10012; loginServer sends only
        // 10001.
        BaseApplication.netTcpChannelChat.pushSendData(sbuff, 10001);
        BaseApplication.netTcpChannelChat.pushSendData(sbuff, 10012);
    }

    /**
     * 群组操作，以json发送
     */
    public void operateGroup(int type, int groupId, int fromId, String nickName, String info) {
        try {
            HashMap<String, Object> mapData = new HashMap<>();
            mapData.put("Type", type);
            mapData.put("GroupId", groupId);
            mapData.put("FromId", fromId);
            mapData.put("Nick", nickName);
            mapData.put("Info", info);
            byte[] sbuff = JsonUtil.toJson(mapData).toString().getBytes("utf-8");
            BaseApplication.netTcpChannelChat.pushSendData(sbuff, 10040);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人聊天信息发送
     *
     * @param senderId   发送者
     * @param receiverId 接收者
     * @param json       消息内容
     */
    public void sendChatMessage(int senderId, int receiverId, String json) {

        String useid = String.valueOf(senderId);
        String recvId = String.valueOf(receiverId);
        // Sender and receiver ids are sent as text through shortStringToByte and the body through
        // longStringToByte. They are joined in that order, with offsets taken from the returned
        // array lengths.
        byte[] ub = MyNetManager.shortStringToByte(useid);
        byte[] rb = MyNetManager.shortStringToByte(recvId);

        byte[] bodybuff = MyNetManager.longStringToByte(json);

        byte[] sendBuff = new byte[ub.length + rb.length + bodybuff.length];
        System.arraycopy(ub, 0, sendBuff, 0, ub.length);
        System.arraycopy(rb, 0, sendBuff, ub.length, rb.length);
        System.arraycopy(bodybuff, 0, sendBuff, ub.length + rb.length, bodybuff.length);

        BaseApplication.netTcpChannelChat.pushSendData(sendBuff, 10013);

    }

    /**
     * 发送群组信息
     *
     * @param senderId   发送者
     * @param receiverId 接收者
     * @param json       消息内容
     */
    public void sendGroupMessage(int senderId, int receiverId, String json) {

        String useid = String.valueOf(senderId);
        String recvId = String.valueOf(receiverId);
        byte[] ub = MyNetManager.shortStringToByte(useid);
        byte[] rb = MyNetManager.shortStringToByte(recvId);

        String body = json;
        byte[] bodybuff = MyNetManager.longStringToByte(body);

        // Same layout as sendChatMessage; only the message type, 10041, differs.
        byte[] sendBuff = new byte[ub.length + rb.length + bodybuff.length];
        System.arraycopy(ub, 0, sendBuff, 0, ub.length);
        System.arraycopy(rb, 0, sendBuff, ub.length, rb.length);
        System.arraycopy(bodybuff, 0, sendBuff, ub.length + rb.length, bodybuff.length);

        BaseApplication.netTcpChannelChat.pushSendData(sendBuff, 10041);


    }


    /**
     * 填充第一个字节内容：状态
     * 填充类型数量：0
     * @param flag flag
     */
    public void displayRealData(int flag) {
        int count = 0;
        // A 5-byte frame: one status byte, then a 4-byte kind count that is always 0. The cast
        // keeps the low 8 bits, so a flag of 257 is sent as 1.
        byte[] buff = new byte[1 + 4];
        buff[count] = (byte) flag;//状态
        count += 1;
        int kindNum = 0;//类型数量
        byte[] kindNumBuff = MyNetManager.intToByte(kindNum);
        System.arraycopy(kindNumBuff, 0, buff, 1, kindNumBuff.length);
        count += 4;

        // count always reaches 5 here, so the frame is always pushed.
        if (1 + 4 == count) {
            BaseApplication.netTcpChannelChat.pushSendData(buff, 10017);
        }
    }

    public void displayRealDataNew(int flag) {
        int count = 0;
        byte[] buff = new byte[1 + 4];
        buff[count] = (byte) flag;//状态
        count += 1;
        int kindNum = 0;//类型数量
        byte[] kindNumBuff = MyNetManager.intToByte(kindNum);
        System.arraycopy(kindNumBuff, 0, buff, 1, kindNumBuff.length);
        count += 4;

        if (1 + 4 == count) {
            // Same 5-byte frame as displayRealData but with type 10034; flag 0 logs closed and any
            // other value logs opened.
            BaseApplication.netTcpChannelChat.pushSendData(buff, 10034);
        }
        if (flag == 0) {
            CXLogger.d("xwl", "---------接收实时数据已关闭-----------");
        } else {
            CXLogger.d("xwl", "---------接收实时数据已打开-----------");
        }
    }

    /**
     * 登录服务器
     */
    public void loginServer() {
        String userid = "0";
        // For a UID of -1 the visitor id is used; if reading it throws, userid stays "0".
        if (CXContext.UID == -1) {
            try {
                userid = String.valueOf(CXContext.visitor.getId());
            } catch (Exception e) {

            }
        } else {
            userid = String.valueOf(CXContext.UID);
        }

        byte[] ubuff = userid.getBytes();
        byte[] sbuff = new byte[4 + ubuff.length];
        byte[] len = MyNetManager.intToByte(ubuff.length);
        System.arraycopy(len, 0, sbuff, 0, 4);
        System.arraycopy(ubuff, 0, sbuff, 4, ubuff.length);
        // Unlike loginConnecttion, this skips sending when the channel is null.
        if (null != BaseApplication.netTcpChannelChat) {
            BaseApplication.netTcpChannelChat.pushSendData(sbuff, 10001);
        }
    }

    /**
     * 赞和分享操作
     *
     * @param operatorType 操作类型
     */
    public void prideOrShare(int operatorType) {
        try {
            long tm = System.currentTimeMillis();
            // Built by string concatenation: the outer keys use single quotes, and the inner Json
            // is a quoted string holding double-quoted JSON. opttime is in milliseconds, and
            // operatorId is CXContext.UID even when that is -1.
            String json = "{'MsgId':0,'SendKind':1,'SendCommand':" + 16 + ",'RoomNumber':"
                    + CXContext.liveInfo.getSoundRoomId()
                    + ",'Domain':'video.live.example','Json':'{\"opttype\":"
                    + operatorType + ",\"operatorId\":" + CXContext.UID + ",\"opttime\":"+tm+"}'}";
            byte[] bs = json.getBytes("UTF-8");
            BaseApplication.netTcpChannelChat.pushSendData(bs, 10005);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送直播间消息
     */
    public void sendRoomMessage(String content, int pattern, String imgUrl,
                                long soundLong, String soundUrl) {
        try {
            // The body is turned into a JSON string first and stored under Json, so the envelope
            // carries it as a string value, not a nested object.
            HashMap<String, Object> body = new HashMap<String, Object>();
            body.put("accountFrom", CXContext.UID);
            body.put("chatMsg", content);
            body.put("pattern", pattern);
            body.put("imgUrl", imgUrl);
            body.put("soundLong", soundLong);
            body.put("soundUrl", soundUrl);
            body.put("nickName", CXContext.loginUser.getNickName());
            body.put("chartTime", 0);

            HashMap<String, Object> root = new HashMap<String, Object>();
            root.put("MsgId", 0);
            root.put("SendKind", 2);
            root.put("SendCommand", 7);
            root.put("RoomNumber", CXContext.liveInfo.getSoundRoomId());
            root.put("Domain", "video.live.example");
            root.put("Json", JsonUtil.toJson(body));
            String json = JsonUtil.toJson(root);

            CXLogger.d("xwl", "直播间发聊天消息:" + json);

            byte[] bs = json.getBytes("UTF-8");
            BaseApplication.netTcpChannelChat.pushSendData(bs, 10005);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送直播间图片
     */
    public void sendRoomImage(String imgUrl, String imgThumUrl) {
        try {
            HashMap<String, Object> root = new HashMap<String, Object>();
            root.put("MsgId", 0);
            root.put("SendKind", 2);
            root.put("SendCommand", 7);
            root.put("RoomNumber", CXContext.liveInfo.getSoundRoomId());
            root.put("Domain", "video.live.example");
            HashMap<String, Object> Json = new HashMap<String, Object>();
            Json.put("accountFrom", CXContext.UID);
            Json.put("pattern", 3);
            Json.put("imgThumUrl", imgThumUrl);
            Json.put("imgUrl", imgUrl);
            Json.put("nickName", CXContext.loginUser.getNickName());
            Json.put("chartTime", 0);

            // Here the map itself goes under Json, so it is written as a nested object, unlike in
            // sendRoomMessage; pattern is fixed at 3.
            root.put("Json", Json);
            byte[] sbuff = JsonUtil.toJson(root).toString().getBytes("UTF-8");
            BaseApplication.netTcpChannelChat.pushSendData(sbuff, 10005);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 直播间操作
    public void operateLive(int active, int user) throws UnsupportedEncodingException {
        String name = "";
        // The nickname is only looked up for a user other than -1; any exception leaves it empty.
        // active becomes SendCommand, and LiveRoomService passes 3 after a reconnect.
        if (user != -1) {
            try {
                name = CXContext.loginUser.getNickName();
            } catch (Exception e) {

            }
        }
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("identity", 3);
        body.put("account", user);
        body.put("nickname", name);

        HashMap<String, Object> root = new HashMap<String, Object>();
        root.put("MsgId", 0);
        root.put("SendKind", 1);
        root.put("SendCommand", active);
        root.put("RoomNumber", CXContext.liveInfo.getSoundRoomId());
        root.put("Domain", "video.live.example");
        root.put("Json", JsonUtil.toJson(body));
        String json = JsonUtil.toJson(root);

        CXLogger.d("xwl", "操作直播间json = " + json);

        byte[] buff = json.getBytes("UTF-8");
        BaseApplication.netTcpChannelChat.pushSendData(buff, 10005);
    }


    /**
     * 请求实时数据
     *
     * @param type    类型
     * @param mapData 请求内容
     */
    public void getRealData(int type, String mapData) {
        try {
            // Frame: the 4-byte type, then mapData encoded by shortStringToByte.
            byte[] t = MyNetManager.intToByte(type);
            byte[] stringData = MyNetManager.shortStringToByte(mapData);
            byte[] pushData = new byte[t.length + stringData.length];
            System.arraycopy(t, 0, pushData, 0, t.length);
            System.arraycopy(stringData, 0, pushData, t.length, stringData.length);
            BaseApplication.netTcpChannelChat.pushSendData(pushData, 10035);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*@param code
    品种code,
    @param range
    时间范围*/
    public void getTimeData(String code, int range) {
        try {
            HashMap<String, Object> mapData = new HashMap<>();
            mapData.put("code", code);
            mapData.put("range", range);
            String s = JsonUtil.toJson(mapData);
            // Uses the platform default charset and sends a JSON object with code and range keys
            // as type 10036.
            byte[] stringData = s.getBytes();
            BaseApplication.netTcpChannelChat.pushSendData(stringData, 10036);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
