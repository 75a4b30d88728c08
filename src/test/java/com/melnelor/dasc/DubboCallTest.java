/*
 * Checks that the three public services answer when called over Dubbo, not only as injected beans.
 * remote builds a direct client reference to the local port of the first exported service, so no
 * registry takes part. Propagation.NEVER runs the test without SecurityTest's wrapping
 * transaction, so the org written here is committed and visible to the server side that handles
 * the remote call.
 */
package com.melnelor.dasc;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dcc.security.api.account.AccountPubService;
import com.melnelor.dcc.security.api.authorization.AuthorizationPubService;
import com.melnelor.dcc.security.auth.api.AuthenticationPubService;

import java.util.List;

import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.spring.ServiceBean;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.NEVER)
class DubboCallTest extends SecurityTest {

    @Autowired
    List<ServiceBean<?>> services;

    <T> T remote(Class<T> type) {
        ReferenceConfig<T> reference = new ReferenceConfig<>();
        reference.setInterface(type);
        // SecurityTest sets dubbo.protocol.port to -1, so the port is read from the first exported
        // URL of the first service bean instead of being fixed here.
        reference.setUrl("dubbo://127.0.0.1:" + services.get(0).getExportedUrls().get(0).getPort());
        // Each call builds a new reference and proxy; the test makes one per service.
        return reference.get();
    }

    @Test
    void callsOverDubbo() {
        // Remote is the only org created by this test, so it is the first entry of page 0 with
        // size 5.
        org("Remote", 1, null);
        assertEquals("Remote", remote(AccountPubService.class).getOrgsByPage(0, 5).getContent().get(0).getName());
        // No roles are created here, so the total is 0 with every filter null.
        assertEquals(0, remote(AuthorizationPubService.class).searchRole(0, 5, null, null, null).getTotalElements());
        // assertThrows needs the server's BusinessException to arrive as that type on the client,
        // with its message intact.
        assertEquals("用户不存在: nobody", assertThrows(BusinessException.class, () -> remote(AuthenticationPubService.class).getAgents("nobody")).getMessage());
    }
}
