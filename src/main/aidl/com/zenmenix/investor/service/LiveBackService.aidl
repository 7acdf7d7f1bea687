package com.zenmenix.investor.service;

interface LiveBackService {
    void start();
    void close();
    void createPlayer(String ip, int port, long roomid, long userid, String password);
    void setMute(boolean setMute);
}
