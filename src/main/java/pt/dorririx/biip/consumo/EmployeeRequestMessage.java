/*
 * Broker message asking for an employee for a table. The constructor nests a RequestObj holding a
 * Request whose msg is the table number as a string, e.g. table 12 gives "12". empid and posto
 * stay 0 unless set.
 */
package pt.dorririx.biip.consumo;

import pt.dorririx.biip.broker.BrokerBaseMessage;

public class EmployeeRequestMessage extends BrokerBaseMessage {

    private RequestObj Content;

    public EmployeeRequestMessage(int mesa) {
        Content = new RequestObj(mesa);
    }

    public RequestObj getContent() {
        return Content;
    }

    public void setContent(RequestObj content) {
        Content = content;
    }

    static class RequestObj {

        private Request request;


        RequestObj(int mesa) {
            request = new Request(mesa);
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }
    }

    static class Request {

        private int empid = 0;
        private int posto = 0;
        private String msg;

        /**
         * The table number is kept only as its decimal text; no numeric field holds it.
         */
        Request(int mesa) {
            msg = String.valueOf(mesa);
        }

        public int getEmpid() {
            return empid;
        }

        public void setEmpid(int empid) {
            this.empid = empid;
        }

        public int getPosto() {
            return posto;
        }

        public void setPosto(int posto) {
            this.posto = posto;
        }

        /**
         * The accessors are named message, but they read and write the msg field.
         */
        public String getMessage() {
            return msg;
        }

        public void setMessage(String message) {
            this.msg = message;
        }
    }

}
