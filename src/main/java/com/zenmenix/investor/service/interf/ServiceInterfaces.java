/*
 * Gathers callback interfaces that a receiver implements to be handed incoming data: chat
 * messages, news, forecasts, live and group room events, quote lists, time series, red packets,
 * robot results and images. Every interface has one method except ImageHandler, which has two.
 */
package com.zenmenix.investor.service.interf;

import com.zenmenix.investor.model.ForecastInfo;
import com.zenmenix.investor.model.InfoEntity;
import com.zenmenix.investor.model.KindInfo;
import com.zenmenix.investor.model.LiveResult;
import com.zenmenix.investor.model.MessageInfo;
import com.zenmenix.investor.model.RedPacket;
import com.zenmenix.investor.model.RobotCalc;
import com.zenmenix.investor.model.TimeDataEntity;

import java.util.List;

/**
 * Only a container: nested interfaces are implicitly static, so they are named as
 * ServiceInterfaces.MessageHandler and so on without an outer instance.
 */
public class ServiceInterfaces {

    public interface MessageHandler {
        void onMessageReceived(MessageInfo message);
    }

    public interface LatestNewsHandler {
        void onLatestNewsReceived(InfoEntity newsInfo);
    }

    public interface ReceiveNewForecast {
        void onReceiveNewForecast(ForecastInfo forecastInfo);
    }

    public interface LiveRoomHandler {
        void onRoomOperated(LiveResult liveResult);
    }

    public interface LiveRoomTimeHandler {
        void onTimeReceived(String time);
    }

    public interface GroupRoomHandler {
        void onGroupRoomOperated(int operType, String username, MessageInfo accountOprInfo);
    }


    public interface NewsHandler {
        void onNewsReceived(int infoId);
    }

    public interface SendMessageHandler {
        void onSendFeedBack(int id);
    }

    public interface RealDataHandler {
        void onDataReceived(List<KindInfo> realKindList);
    }

    public interface TimeDataHandler {
        void onTimeDataReceived(int type, List<TimeDataEntity> timeData);
    }

    public interface ReceiveRedPacket {
        void onReceiveRedPacket(RedPacket redPacket);
    }

    public interface ReceiveRobotCalc {
        void onReceiveRobotCalc(RobotCalc robotCalc);
    }

    /**
     * showImage hands over raw image bytes with a long id and a string type, while needShow
     * carries the same id with an int type instead.
     */
    public interface ImageHandler {
        void showImage(long id, String type, byte[] imageBuffer);

        void needShow(long id, int type);
    }
}
