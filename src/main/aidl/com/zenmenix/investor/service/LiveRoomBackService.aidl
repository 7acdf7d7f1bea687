package com.zenmenix.investor.service;

interface LiveRoomBackService {
    void sendRoomMessage(String chatMsg, int pattern, String imgUrl, long soundLong, String soundUrl);
    void prideOrShare(int operatorType);
    void operateLive(int active, int userId);
    void sendRoomImage(String imgUrl, String imgThumUrl);
}
