package com.zentelio.dragon.network;

import static org.junit.Assert.assertEquals;

import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionResponse;
import com.zentelio.dragon.proto.DragonProto.CCStatus;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;

import org.junit.Test;

public class Base64Test {
    @Test
    public void aResponseSurvivesBase64BothWays() throws Exception {
        CCOnStartSessionResponse sent = CCOnStartSessionResponse.newBuilder()
                .setCCStatus(CCStatus.newBuilder().setStatus(CCStatus.Status.SUCCESS))
                .setOldUser(true)
                .setUser(CCUser.newBuilder().setUserId("_a1").setMoney(5000).setUserName("Dino fan"))
                .build();
        CCOnStartSessionResponse received = CCOnStartSessionResponse.parseFrom(Base64.decode(Base64.encode(sent.toByteArray())));
        assertEquals(sent, received);
    }

    @Test(expected = Base64DecoderException.class)
    public void aBrokenReplyIsRefused() throws Exception {
        Base64.decode("not*base64");
    }
}
