/*
 * Replacement of the company's API server, which can't be had here: a small working server that answers every
 * host name that the app calls (a hosts file points them at this machine) over https on port 443, with only the
 * endpoints that the app calls. Each does the real work on the data loaded from stubs/server/seed.json and kept in
 * memory while the server runs, so what the app posts changes what it reads next.
 *
 * Run: java -cp <classes>:<gson.jar> -Dstub.address=127.0.0.1 -Dstub.keystore=<server.p12>
 *      -Dstub.seed=stubs/server/seed.json com.cydarix.stubserver.StubServer
 * It prints READY when it listens, and stops when its standard input closes (its parent has gone).
 */
package com.cydarix.stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static void main(String[] args) throws Exception {
        Db db = Db.load(System.getProperty("stub.seed", "stubs/server/seed.json"));
        Router router = new Router(db);
        new LoginApi().register(router, db);
        new BranchApi().register(router, db);
        new LabelApi().register(router, db);
        new TrackingApi().register(router, db);
        new CalendarApi().register(router, db);
        new PickupApi().register(router, db);
        new DeliveryApi().register(router, db);
        new AssetApi().register(router, db);
        new BarcodeApi().register(router, db);

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", router);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("READY " + address + ":443");
        System.out.flush();

        // Stop with the process that started us: it holds our standard input open.
        while (System.in.read() != -1) {
            // keep reading until the other end closes
        }
        server.stop(0);
        System.exit(0);
    }
}
