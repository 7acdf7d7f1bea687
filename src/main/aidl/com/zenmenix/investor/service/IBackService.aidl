package com.zenmenix.investor.service;

interface IBackService {
    void loginServer();
    void sendMessage(int senderId, int receiverId, String content);
    void operateGroup(int type, int groupId, int fromId, String nickName, String info);
    void sendGroupMessage(int fromId, int toId, String content);
}
